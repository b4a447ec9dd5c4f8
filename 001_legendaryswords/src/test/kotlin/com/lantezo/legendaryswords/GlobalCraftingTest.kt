/*
 * Checks a build of the plugin in which a legendary sword, once crafted by any player, cannot be
 * crafted again. Each test starts a server with the plugin loaded from target/classes, joins
 * players and passes recipe grids from grid to craft, which gives the item or null. Crafted swords
 * are expected in crafting-data.yml after shutdown, and a new server on the same folder is
 * expected to read them back.
 */
package com.lantezo.legendaryswords

import java.io.File
import java.nio.file.Files
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.CraftItemEvent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class GlobalCraftingTest {
    @Test
    fun `starts from plugin yml with ten recipes and logs start and stop`() {
        val messages = mutableListOf<String>()
        // The handler collects every record sent to the logger named LegendarySwords. It is
        // removed before the check so that it stops collecting for later tests.
        val logger = Logger.getLogger("LegendarySwords")
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { messages += record.message }
            override fun flush() {}
            override fun close() {}
        }
        logger.addHandler(handler)
        val server = startServer()
        assertEquals(10, server.recipes.size)
        server.shutdown()
        logger.removeHandler(handler)
        assertEquals(listOf("LegendarySwords has been enabled!", "LegendarySwords has been disabled!"), messages)
    }

    @Test
    fun `globally crafted swords are saved on stop and read back on start`() {
        val root = Files.createTempDirectory("server").toFile()
        val server = startServer(root)
        server.craft(server.join("Alex"), *server.grid("glitch_sword"))
        server.shutdown()
        assertEquals("globally-crafted-swords:\n- glitch_sword\n", File(root, "plugins/LegendarySwords/crafting-data.yml").readText())
        val again = startServer(root)
        // Steve is a different player on a new server in the same folder, and he is refused too,
        // so the lock is read back from the file and applies to everyone.
        assertNull(again.craft(again.join("Steve"), *again.grid("glitch_sword")))
    }

    @Test
    fun `King's Blade needs a real Luminblade in the middle`() {
        val server = startServer()
        val player = server.join("Alex")
        assertNull(server.craft(player, *server.grid("kings_blade")))
        val grid = server.grid("kings_blade").also { it[4] = SwordItems.createLuminblade() }
        assertEquals(1010, server.craft(player, *grid)?.itemMeta?.customModelData)
    }

    @Test
    fun `once anyone crafted a sword nobody crafts it again`() {
        val server = startServer()
        val alex = server.join("Alex")
        var deny = true
        server.pluginManager.registerEvents(object : Listener {
            @EventHandler(priority = EventPriority.HIGH)
            fun onCraft(event: CraftItemEvent) { event.isCancelled = deny }
        }, SwordItems.plugin)
        // The HIGH-priority listener cancels this attempt. Alex then succeeds, which shows that a
        // cancelled craft does not mark the sword as taken.
        assertNull(server.craft(server.join("Steve"), *server.grid("bone_axe")))
        deny = false
        assertNotNull(server.craft(alex, *server.grid("bone_axe")))
        assertNull(server.craft(alex, *server.grid("bone_axe")))
        assertNull(server.craft(server.join("Steve"), *server.grid("bone_axe")))
    }
}

/*
 * Checks the per-player build of the crafting rules: a player may craft each sword once, while
 * others still can. Tests craft with grids built from each recipe and inspect the result's sword
 * key in persistent data, its name, model data, lore, enchantments and flags. Crafting records are
 * expected in crafting-data.yml under the player's UUID after shutdown, and they are read again at
 * the next start. Anvils are expected to refuse legendary items.
 */
package com.lantezo.legendaryswords

import java.io.File
import java.nio.file.Files
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.bukkit.Material
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.inventory.CraftItemEvent
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CraftingTest {
    /**
     * Order matters here: the index in this list gives the expected model data 1001 + i, so
     * emberwrath is 1001 and kings_blade is 1010.
     */
    private val swords = listOf(
        "emberwrath" to "Emberwrath", "stormpiercer" to "Stormpiercer", "frostveil" to "Frostveil",
        "duskreaver" to "Duskreaver", "luminblade" to "Luminblade", "dragon_blade" to "Dragon Blade",
        "bone_axe" to "Bone Axe", "glitch_sword" to "Glitch Sword", "galactic_sword" to "Galactic Sword",
        "kings_blade" to "King's Blade"
    )

    @Test
    fun `starts from plugin yml with ten recipes and logs start and stop`() {
        val messages = mutableListOf<String>()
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
    fun `crafting data is saved per player on stop and read back on start`() {
        val root = Files.createTempDirectory("server").toFile()
        val server = startServer(root)
        val uuid = server.join("Alex").also { server.craft(it, *server.grid("duskreaver")) }.uniqueId
        server.shutdown()
        assertEquals("$uuid:\n- duskreaver\n", File(root, "plugins/LegendarySwords/crafting-data.yml").readText())
        // A global list is appended after the player's entry. The restarted server must still load
        // Alex's record and refuse him the duskreaver.
        File(root, "plugins/LegendarySwords/crafting-data.yml").appendText("globally-crafted-swords:\n- frostveil\n")
        val again = startServer(root)
        assertNull(again.craft(again.join("Alex"), *again.grid("duskreaver")))
    }

    @Test
    fun `each recipe crafts its legendary item and a stray grid crafts nothing`() {
        val server = startServer()
        val player = server.join("Alex")
        swords.forEachIndexed { i, (key, name) ->
            val grid = server.grid(key)
            // grid puts the plain recipe ingredient in slot 4, the middle. King's Blade needs a
            // real Luminblade there, as the later test shows.
            if (key == "kings_blade") grid[4] = SwordItems.createLuminblade()
            val item = server.craft(player, *grid)!!
            val meta = item.itemMeta
            assertEquals(key, item.swordKey())
            // The name is checked by suffix, since the display name may begin with formatting. The
            // full name serves as the failure message.
            assertTrue(meta.displayName.endsWith(name), meta.displayName)
            assertEquals(1001 + i, meta.customModelData)
            assertTrue(meta.lore!!.isNotEmpty() && meta.enchants.isNotEmpty() && ItemFlag.HIDE_ATTRIBUTES in meta.itemFlags)
        }
        // Nine diamond blocks match no recipe, so craft gives null.
        assertNull(server.craft(player, *Array(9) { ItemStack(Material.DIAMOND_BLOCK) }))
    }

    @Test
    fun `King's Blade needs a real Luminblade in the middle`() {
        val server = startServer()
        val player = server.join("Alex")
        assertNull(server.craft(player, *server.grid("kings_blade")))
        val grid = server.grid("kings_blade").also { it[4] = SwordItems.createLuminblade() }
        assertEquals("kings_blade", server.craft(player, *grid)?.swordKey())
    }

    @Test
    fun `a player crafts each sword once, another player still can`() {
        val server = startServer()
        val alex = server.join("Alex")
        var deny = true
        server.pluginManager.registerEvents(object : Listener {
            @EventHandler(priority = EventPriority.HIGH)
            fun onCraft(event: CraftItemEvent) { event.isCancelled = deny }
        }, SwordItems.plugin)
        // The cancelled attempt must not count as Alex's craft, since his next try succeeds. His
        // third try is refused, and Steve's still works.
        assertNull(server.craft(alex, *server.grid("frostveil")))
        deny = false
        assertNotNull(server.craft(alex, *server.grid("frostveil")))
        assertNull(server.craft(alex, *server.grid("frostveil")))
        assertNotNull(server.craft(server.join("Steve"), *server.grid("frostveil")))
    }

    @Test
    fun `an anvil refuses legendary items in either slot and keeps plain results`() {
        val server = startServer()
        val plain = ItemStack(Material.DIAMOND_SWORD)
        for ((first, second) in listOf(SwordItems.createBoneAxe() to plain, plain to SwordItems.createBoneAxe())) {
            // A legendary item in either slot gives no result and a repair cost of 40. Two plain
            // swords combine normally at some other cost.
            val anvil = server.anvil(first, second)
            assertNull(anvil.result)
            assertEquals(40, anvil.repairCost)
        }
        val anvil = server.anvil(plain, ItemStack(Material.DIAMOND_SWORD))
        assertEquals(Material.DIAMOND_SWORD, anvil.result?.type)
        assertNotEquals(40, anvil.repairCost)
    }
}

/*
 * Loads per-player crafted sword records from a YAML file on enable, sets up SwordItems and the
 * recipes, registers four event listeners, and writes the records back on disable. The
 * craftedSwords map is the in-memory state that loading fills and saving writes out.
 */
package com.lantezo.legendaryswords

import java.io.File
import java.util.UUID
import org.bukkit.configuration.file.YamlConfiguration
import org.bukkit.plugin.java.JavaPlugin

class LegendarySwords : JavaPlugin() {

    /**
     * Keyed by player UUID; each set holds sword strings, saved as a YAML list under the UUID
     * string.
     */
    val craftedSwords = mutableMapOf<UUID, MutableSet<String>>()
    private lateinit var craftingDataFile: File

    override fun onEnable() {
        craftingDataFile = File(dataFolder, "crafting-data.yml")
        // Makes sure the folder exists so the save in onDisable can write the file.
        if (!dataFolder.exists()) {
            dataFolder.mkdirs()
        }
        loadCraftingData()

        // Pass the plugin instance to the SwordItems object
        SwordItems.plugin = this

        SwordRecipes.registerRecipes(this)

        // Created first because the passive listener takes it as a constructor argument.
        val abilityListener = SwordAbilityListener(this)
        val passiveListener = SwordPassiveListener(this, abilityListener)
        val anvilListener = AnvilListener(this)
        server.pluginManager.registerEvents(abilityListener, this)
        server.pluginManager.registerEvents(passiveListener, this)
        server.pluginManager.registerEvents(SwordRecipes, this)
        server.pluginManager.registerEvents(anvilListener, this)


        logger.info("LegendarySwords has been enabled!")
    }

    override fun onDisable() {
        saveCraftingData()
        logger.info("LegendarySwords has been disabled!")
    }

    private fun saveCraftingData() {
        val config = YamlConfiguration()
        craftedSwords.forEach { (uuid, swords) ->
            config.set(uuid.toString(), swords.toList())
        }
        config.save(craftingDataFile)
    }

    private fun loadCraftingData() {
        if (!craftingDataFile.exists()) {
            return
        }

        val config = YamlConfiguration.loadConfiguration(craftingDataFile)
        for (key in config.getKeys(false)) {
            // Keys that are not valid UUIDs are skipped silently.
            val uuid = runCatching { UUID.fromString(key) }.getOrNull() ?: continue
            val swords = config.getStringList(key).toMutableSet()
            craftedSwords[uuid] = swords
        }
    }
}

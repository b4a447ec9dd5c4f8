/*
 * Loads a saved set of crafted sword strings from crafting-data.yml on enable, then registers
 * recipes and four event listeners, and writes the set back on disable. craftedSwords is the
 * shared state that other code can read or change between that load and save.
 */
package com.lantezo.legendaryswords

import org.bukkit.plugin.java.JavaPlugin
import java.io.File

class LegendarySwords : JavaPlugin() {
    private lateinit var craftingDataFile: File
    /**
     * Being a set, any duplicate entries read from the file collapse to one.
     */
    val craftedSwords = mutableSetOf<String>()

    override fun onEnable() {
        // Set first because loadCraftingData reads this path.
        craftingDataFile = File(dataFolder, "crafting-data.yml")
        if (!dataFolder.exists()) {
            dataFolder.mkdirs()
        }
        
        loadCraftingData()
        
        SwordItems.plugin = this
        SwordRecipes.registerRecipes(this)
        
        val abilityListener = SwordAbilityListener(this)
        // Gets the same ability listener instance that is registered below.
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
        val config = org.bukkit.configuration.file.YamlConfiguration()
        config.set("globally-crafted-swords", craftedSwords.toList())
        // Overwrites the whole file under the key that loadCraftingData reads back.
        config.save(craftingDataFile)
    }
    
    private fun loadCraftingData() {
        // On first run, with no file yet, the set stays empty.
        if (!craftingDataFile.exists()) return
        
        val config = org.bukkit.configuration.file.YamlConfiguration.loadConfiguration(craftingDataFile)
        val loaded = config.getStringList("globally-crafted-swords").toMutableSet()
        craftedSwords.clear()
        craftedSwords.addAll(loaded)
    }
}

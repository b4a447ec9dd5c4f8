/*
 * Registers ten shaped crafting recipes for the plugin's legendary items and enforces crafting
 * rules through two event handlers. Legendary results are recognised by a string tag stored under
 * the key "legendary_sword" in their persistent data. At the preview stage, onPrepareCraft clears
 * the result when a King's Blade grid lacks a tagged Luminblade, or when that tag is already in
 * plugin.craftedSwords. Once a craft actually completes, onCraftItem adds the tag to that set, so
 * the next preview of the same item is blocked.
 */
package com.lantezo.legendaryswords

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.inventory.ShapedRecipe

/**
 * Both handlers read the plugin field, which only registerRecipes assigns, so registerRecipes must
 * run before any craft event reaches this listener.
 */
object SwordRecipes : Listener {
    
    /**
     * Reading this before registerRecipes assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var plugin: LegendarySwords

    fun registerRecipes(plugin: LegendarySwords) {
        this.plugin = plugin
        
        // Each recipe is keyed under the plugin's namespace, and its result item is built once
        // here by the SwordItems factory.
        val emberwrathRecipe = ShapedRecipe(
            NamespacedKey(plugin, "emberwrath_recipe"),
            SwordItems.createEmberwrath()
        )
        // Three rows of three letters fill all nine grid cells, so every slot must hold the mapped
        // material; for example, the top row "NEN" is netherite sword, ender eye, netherite sword.
        emberwrathRecipe.shape("NEN", "SBS", "NEN")
        emberwrathRecipe.setIngredient('N', Material.NETHERITE_SWORD)
        emberwrathRecipe.setIngredient('E', Material.ENDER_EYE)
        emberwrathRecipe.setIngredient('S', Material.NETHER_STAR)
        emberwrathRecipe.setIngredient('B', Material.BLAZE_ROD)
        plugin.server.addRecipe(emberwrathRecipe)

        val stormpiercerRecipe = ShapedRecipe(
            NamespacedKey(plugin, "stormpiercer_recipe"),
            SwordItems.createStormpiercer()
        )
        stormpiercerRecipe.shape("TNT", "RDR", "TNT")
        stormpiercerRecipe.setIngredient('T', Material.TRIDENT)
        stormpiercerRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        stormpiercerRecipe.setIngredient('R', Material.BREEZE_ROD)
        stormpiercerRecipe.setIngredient('D', Material.DIAMOND_BLOCK)
        plugin.server.addRecipe(stormpiercerRecipe)

        val frostveilRecipe = ShapedRecipe(
            NamespacedKey(plugin, "frostveil_recipe"),
            SwordItems.createFrostveil()
        )
        frostveilRecipe.shape("SDS", "DBD", "SDS")
        frostveilRecipe.setIngredient('S', Material.SNOW_BLOCK)
        frostveilRecipe.setIngredient('D', Material.DIAMOND_SWORD)
        frostveilRecipe.setIngredient('B', Material.NETHERITE_BLOCK)
        plugin.server.addRecipe(frostveilRecipe)

        val duskreaverRecipe = ShapedRecipe(
            NamespacedKey(plugin, "duskreaver_recipe"),
            SwordItems.createDuskreaver()
        )
        duskreaverRecipe.shape("NEN", "ESE", "NEN")
        duskreaverRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        duskreaverRecipe.setIngredient('E', Material.ENDER_EYE)
        duskreaverRecipe.setIngredient('S', Material.NETHER_STAR)
        plugin.server.addRecipe(duskreaverRecipe)

        val luminbladeRecipe = ShapedRecipe(
            NamespacedKey(plugin, "luminblade_recipe"),
            SwordItems.createLuminblade()
        )
        luminbladeRecipe.shape("NSN", "SMS", "NSN")
        luminbladeRecipe.setIngredient('N', Material.NETHERITE_SWORD)
        luminbladeRecipe.setIngredient('S', Material.NETHER_STAR)
        luminbladeRecipe.setIngredient('M', Material.MACE)
        plugin.server.addRecipe(luminbladeRecipe)

        val dragonBladeRecipe = ShapedRecipe(
            NamespacedKey(plugin, "dragon_blade_recipe"),
            SwordItems.createDragonBlade()
        )
        dragonBladeRecipe.shape("NEN", "HDH", "NEN")
        dragonBladeRecipe.setIngredient('N', Material.NETHERITE_BLOCK)
        dragonBladeRecipe.setIngredient('E', Material.ELYTRA)
        dragonBladeRecipe.setIngredient('H', Material.DRAGON_HEAD)
        dragonBladeRecipe.setIngredient('D', Material.DRAGON_EGG)
        plugin.server.addRecipe(dragonBladeRecipe)

        val boneAxeRecipe = ShapedRecipe(
            NamespacedKey(plugin, "bone_axe_recipe"),
            SwordItems.createBoneAxe()
        )
        boneAxeRecipe.shape("ASA", "NBN", "ASA")
        boneAxeRecipe.setIngredient('A', Material.NETHERITE_AXE)
        boneAxeRecipe.setIngredient('S', Material.WITHER_SKELETON_SKULL)
        boneAxeRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        boneAxeRecipe.setIngredient('B', Material.BONE_BLOCK)
        plugin.server.addRecipe(boneAxeRecipe)

        val glitchSwordRecipe = ShapedRecipe(
            NamespacedKey(plugin, "glitch_sword_recipe"),
            SwordItems.createGlitchSword()
        )
        glitchSwordRecipe.shape("SCS", "ERE", "SCS")
        glitchSwordRecipe.setIngredient('S', Material.NETHERITE_SWORD)
        glitchSwordRecipe.setIngredient('C', Material.CRYING_OBSIDIAN)
        glitchSwordRecipe.setIngredient('E', Material.ENDER_PEARL)
        glitchSwordRecipe.setIngredient('R', Material.REDSTONE_BLOCK)
        plugin.server.addRecipe(glitchSwordRecipe)

        val galacticSwordRecipe = ShapedRecipe(
            NamespacedKey(plugin, "galactic_sword_recipe"),
            SwordItems.createGalacticSword()
        )
        galacticSwordRecipe.shape("TET", "HSH", "TET")
        galacticSwordRecipe.setIngredient('T', Material.NETHER_STAR)
        galacticSwordRecipe.setIngredient('E', Material.ELYTRA)
        galacticSwordRecipe.setIngredient('H', Material.SHULKER_SHELL)
        galacticSwordRecipe.setIngredient('S', Material.NETHERITE_SWORD)
        plugin.server.addRecipe(galacticSwordRecipe)

        val kingsBladeRecipe = ShapedRecipe(
            NamespacedKey(plugin, "kings_blade_recipe"),
            SwordItems.createKingsBlade()
        )
        // 'N' and 'B' both map to NETHERITE_BLOCK, so the middle row is block, sword, block; the
        // centre slot is matched by material alone, and onPrepareCraft adds the Luminblade tag
        // check.
        kingsBladeRecipe.shape("STS", "NLB", "STS")
        kingsBladeRecipe.setIngredient('S', Material.NETHER_STAR)
        kingsBladeRecipe.setIngredient('T', Material.TOTEM_OF_UNDYING)
        kingsBladeRecipe.setIngredient('N', Material.NETHERITE_BLOCK)
        kingsBladeRecipe.setIngredient('L', Material.NETHERITE_SWORD)
        kingsBladeRecipe.setIngredient('B', Material.NETHERITE_BLOCK)
        plugin.server.addRecipe(kingsBladeRecipe)
    }
    

    
    @EventHandler
    fun onPrepareCraft(event: org.bukkit.event.inventory.PrepareItemCraftEvent) {
        // A null result means no recipe matched, so there is nothing to restrict.
        val result = event.inventory.result ?: return
        
        // The tag is null for items without it, such as vanilla results, and those skip both
        // checks below.
        val swordKey = result.itemMeta?.persistentDataContainer?.get(
            org.bukkit.NamespacedKey(plugin, "legendary_sword"),
            org.bukkit.persistence.PersistentDataType.STRING
        )
        
        // The King's Blade only crafts when a real Luminblade is in the grid
        if (swordKey == "kings_blade") {
            val ingredients = event.inventory.matrix
            // Scans all nine grid slots; empty slots give null through the safe calls and never
            // match.
            val hasLumin = ingredients.any { 
                it?.itemMeta?.persistentDataContainer?.get(
                    org.bukkit.NamespacedKey(plugin, "legendary_sword"),
                    org.bukkit.persistence.PersistentDataType.STRING
                ) == "luminblade"
            }
            
            if (!hasLumin) {
                // Clearing the preview leaves nothing to take, so the craft cannot complete, and
                // returning skips the once-per-server check.
                event.inventory.result = null
                return
            }
        }
        
        // Each legendary sword can only be crafted once per server
        if (swordKey != null && plugin.craftedSwords.contains(swordKey)) {
            event.inventory.result = null
        }
    }
    
    /**
     * MONITOR priority runs after the other handlers, and ignoreCancelled skips cancelled crafts,
     * so only crafts that go through are recorded.
     */
    @EventHandler(priority = org.bukkit.event.EventPriority.MONITOR, ignoreCancelled = true)
    fun onCraftItem(event: org.bukkit.event.inventory.CraftItemEvent) {
        // currentItem is the item in the result slot being taken.
        val result = event.currentItem ?: return
        val swordKey = result.itemMeta?.persistentDataContainer?.get(
            org.bukkit.NamespacedKey(plugin, "legendary_sword"),
            org.bukkit.persistence.PersistentDataType.STRING
        ) ?: return
        
        // Recording the key here, not at preview time, means a player who opens the grid without
        // taking the item does not use up the one craft.
        plugin.craftedSwords.add(swordKey)
    }
}

/*
 * Registers ten shaped crafting recipes for custom weapons and enforces extra crafting rules on
 * them. registerRecipes must run first, because it stores the plugin in the lateinit field that
 * both event handlers use to build the "legendary_sword" key and to reach craftedSwords.
 * onPrepareCraft reads that tag string from the previewed result. It clears the result when a
 * King's Blade grid holds no item tagged "luminblade", or when the player's set already holds the
 * tag. onCraftItem adds the tag of each completed craft to that player's set, which is what the
 * preview check later reads.
 */
package com.lantezo.legendaryswords

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.event.EventHandler
import org.bukkit.event.inventory.PrepareItemCraftEvent
import org.bukkit.inventory.ShapedRecipe
import org.bukkit.persistence.PersistentDataType

object SwordRecipes : org.bukkit.event.Listener {
    /**
     * Set only by registerRecipes; if either handler fires before that, reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var plugin: LegendarySwords

    /**
     * Each recipe's key joins the plugin's namespace with a fixed name, and its result item is
     * built once here by SwordItems, so every craft of a recipe yields a copy of that one item.
     */
    fun registerRecipes(plugin: LegendarySwords) {
        this.plugin = plugin
        // --- Emberwrath ---
        val emberwrathRecipe = ShapedRecipe(NamespacedKey(plugin, "emberwrath_recipe"), SwordItems.createEmberwrath())
        // Each of the three strings is one grid row, and every letter used must get an ingredient
        // below; here four netherite swords sit in the corners, ender eyes top and bottom, nether
        // stars left and right, and a blaze rod in the center.
        emberwrathRecipe.shape("NEN", "SBS", "NEN")
        emberwrathRecipe.setIngredient('N', Material.NETHERITE_SWORD)
        emberwrathRecipe.setIngredient('E', Material.ENDER_EYE)
        emberwrathRecipe.setIngredient('S', Material.NETHER_STAR)
        emberwrathRecipe.setIngredient('B', Material.BLAZE_ROD)
        plugin.server.addRecipe(emberwrathRecipe)

        // --- Stormpiercer ---
        val stormpiercerRecipe = ShapedRecipe(NamespacedKey(plugin, "stormpiercer_recipe"), SwordItems.createStormpiercer())
        stormpiercerRecipe.shape("TNT", "RDR", "TNT")
        stormpiercerRecipe.setIngredient('T', Material.TRIDENT)
        stormpiercerRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        stormpiercerRecipe.setIngredient('R', Material.BREEZE_ROD)
        stormpiercerRecipe.setIngredient('D', Material.DIAMOND_BLOCK)
        plugin.server.addRecipe(stormpiercerRecipe)

        // --- Frostveil ---
        val frostveilRecipe = ShapedRecipe(NamespacedKey(plugin, "frostveil_recipe"), SwordItems.createFrostveil())
        frostveilRecipe.shape("SDS", "DBD", "SDS")
        frostveilRecipe.setIngredient('S', Material.SNOW_BLOCK)
        frostveilRecipe.setIngredient('D', Material.DIAMOND_SWORD)
        frostveilRecipe.setIngredient('B', Material.NETHERITE_BLOCK)
        plugin.server.addRecipe(frostveilRecipe)

        // --- Duskreaver ---
        val duskreaverRecipe = ShapedRecipe(NamespacedKey(plugin, "duskreaver_recipe"), SwordItems.createDuskreaver())
        duskreaverRecipe.shape("NEN", "ESE", "NEN")
        duskreaverRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        duskreaverRecipe.setIngredient('E', Material.ENDER_EYE)
        duskreaverRecipe.setIngredient('S', Material.NETHER_STAR)
        plugin.server.addRecipe(duskreaverRecipe)

        // --- Luminblade ---
        val luminbladeRecipe = ShapedRecipe(NamespacedKey(plugin, "luminblade_recipe"), SwordItems.createLuminblade())
        luminbladeRecipe.shape("NSN", "SMS", "NSN")
        luminbladeRecipe.setIngredient('N', Material.NETHERITE_SWORD)
        luminbladeRecipe.setIngredient('S', Material.NETHER_STAR)
        luminbladeRecipe.setIngredient('M', Material.MACE)
        plugin.server.addRecipe(luminbladeRecipe)

        // --- Dragon Blade ---
        val dragonBladeRecipe = ShapedRecipe(NamespacedKey(plugin, "dragon_blade_recipe"), SwordItems.createDragonBlade())
        dragonBladeRecipe.shape("NEN", "HDH", "NEN")
        dragonBladeRecipe.setIngredient('N', Material.NETHERITE_BLOCK)
        dragonBladeRecipe.setIngredient('E', Material.ELYTRA)
        dragonBladeRecipe.setIngredient('H', Material.DRAGON_HEAD)
        dragonBladeRecipe.setIngredient('D', Material.DRAGON_EGG)
        plugin.server.addRecipe(dragonBladeRecipe)

        // --- Bone Axe ---
        val boneAxeRecipe = ShapedRecipe(NamespacedKey(plugin, "bone_axe_recipe"), SwordItems.createBoneAxe())
        boneAxeRecipe.shape("ASA", "NBN", "ASA")
        boneAxeRecipe.setIngredient('A', Material.NETHERITE_AXE)
        boneAxeRecipe.setIngredient('S', Material.WITHER_SKELETON_SKULL)
        boneAxeRecipe.setIngredient('N', Material.NETHERITE_INGOT)
        boneAxeRecipe.setIngredient('B', Material.BONE_BLOCK)
        plugin.server.addRecipe(boneAxeRecipe)

        // --- Glitch Sword ---
        val glitchSwordRecipe = ShapedRecipe(NamespacedKey(plugin, "glitch_sword_recipe"), SwordItems.createGlitchSword())
        glitchSwordRecipe.shape("SCS", "ERE", "SCS")
        glitchSwordRecipe.setIngredient('S', Material.NETHERITE_SWORD)
        glitchSwordRecipe.setIngredient('C', Material.CRYING_OBSIDIAN)
        glitchSwordRecipe.setIngredient('E', Material.ENDER_PEARL)
        glitchSwordRecipe.setIngredient('R', Material.REDSTONE_BLOCK)
        plugin.server.addRecipe(glitchSwordRecipe)

        // --- Galactic Sword ---
        val galacticSwordRecipe = ShapedRecipe(NamespacedKey(plugin, "galactic_sword_recipe"), SwordItems.createGalacticSword())
        galacticSwordRecipe.shape("TET", "HSH", "TET")
        galacticSwordRecipe.setIngredient('T', Material.NETHER_STAR)
        galacticSwordRecipe.setIngredient('E', Material.ELYTRA)
        galacticSwordRecipe.setIngredient('H', Material.SHULKER_SHELL)
        galacticSwordRecipe.setIngredient('S', Material.NETHERITE_SWORD)
        plugin.server.addRecipe(galacticSwordRecipe)

        // --- King's Blade ---
        val kingsBladeRecipe = ShapedRecipe(NamespacedKey(plugin, "kings_blade_recipe"), SwordItems.createKingsBlade())
        // 'N' and 'B' both map to NETHERITE_BLOCK, so the middle row is block, sword, block; a
        // plain Material ingredient does not look at item tags, which is why the Luminblade rule
        // lives in onPrepareCraft instead.
        kingsBladeRecipe.shape("STS", "NLB", "STS")
        kingsBladeRecipe.setIngredient('S', Material.NETHER_STAR)
        kingsBladeRecipe.setIngredient('T', Material.TOTEM_OF_UNDYING)
        kingsBladeRecipe.setIngredient('N', Material.NETHERITE_BLOCK)
        kingsBladeRecipe.setIngredient('L', Material.NETHERITE_SWORD)
        kingsBladeRecipe.setIngredient('B', Material.NETHERITE_BLOCK)
        plugin.server.addRecipe(kingsBladeRecipe)
    }

    @EventHandler
    fun onPrepareCraft(event: PrepareItemCraftEvent) {
        // An empty result means no recipe matched, so there is nothing to check.
        val result = event.inventory.result ?: return
        // Items without the tag, such as vanilla outputs, give null here and skip both checks
        // below.
        val resultKey = result.itemMeta?.persistentDataContainer?.get(
            NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING
        )
        if (resultKey == "kings_blade") {
            // King's Blade can only be crafted with a Luminblade in the grid
            val matrix = event.inventory.matrix
            // Every slot is searched, not just the center; empty slots are null and fail the
            // comparison.
            val luminblade = matrix.firstOrNull { item ->
                item?.itemMeta?.persistentDataContainer?.get(
                    NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING
                ) == "luminblade"
            }
            if (luminblade == null) {
                // Clearing the result hides the output so it cannot be taken from the grid.
                event.inventory.result = null
                return
            }
        }
        // One-of-a-kind crafting: check if player has already crafted this sword
        val player = event.view.player
        if (resultKey != null) {
            // A player with no entry yields null, and the == true test below then counts them as
            // not having crafted anything yet.
            val crafted = plugin.craftedSwords[player.uniqueId]
            if (crafted?.contains(resultKey) == true) {
                event.inventory.result = null
            }
        }
    }

    /**
     * MONITOR runs after all other priorities and ignoreCancelled skips crafts another listener
     * cancelled, so only crafts that went through are recorded.
     */
    @EventHandler(priority = org.bukkit.event.EventPriority.MONITOR, ignoreCancelled = true)
    fun onCraftItem(event: org.bukkit.event.inventory.CraftItemEvent) {
        // currentItem is the item in the result slot being taken.
        val result = event.currentItem ?: return
        val player = event.whoClicked
        val key = result.itemMeta?.persistentDataContainer?.get(
            NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING
        ) ?: return
        // getOrPut creates the player's set on their first tagged craft; adding a tag already
        // present leaves the set unchanged.
        plugin.craftedSwords.getOrPut(player.uniqueId) { mutableSetOf() }.add(key)
    }
}

/*
 * Builds ten named weapon items, each from its own factory function that follows the same steps.
 * Each factory makes a netherite sword or axe, fetches its meta, sets a colored name and lore,
 * adds enchantments past their normal caps, hides attributes, tags the item in its persistent data
 * container and sets a custom model data number. Every item carries a string under the same key,
 * "legendary_sword", with a value unique to that weapon, so one key lookup tells which weapon a
 * stack is. The only state held is the plugin reference, which must be set before any factory
 * runs, and each call returns a new stack.
 */
package com.lantezo.legendaryswords

import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.enchantments.Enchantment
import org.bukkit.inventory.ItemFlag
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType

/**
 * Singleton holding the factories; it keeps no per-item state, so the factories can be called in
 * any order and any number of times.
 */
object SwordItems {
    /**
     * Must be assigned before any create call, because every factory builds a NamespacedKey from
     * it and reading it earlier throws UninitializedPropertyAccessException. The key's namespace
     * comes from this plugin, so only a lookup built with the same plugin matches the tag.
     */
    lateinit var plugin: LegendarySwords

    /**
     * Netherite sword tagged "emberwrath" with model data 1001, which adds Fire Aspect II and
     * Looting III to the shared Sharpness V and Unbreaking 100.
     */
    fun createEmberwrath(): ItemStack {
        // A fresh stack of one on every call, so returned items never share meta with each other.
        val item = ItemStack(Material.NETHERITE_SWORD)
        // itemMeta gives a copy of the meta, or null for a material that has none. On null the
        // plain item is returned untagged, carrying neither the name nor the "legendary_sword"
        // value.
        val meta = item.itemMeta ?: return item
        // The leading § code sets the tooltip color of the name, and the lore lines use the same
        // codes.
        meta.setDisplayName("§cEmberwrath")
        // The lore is display text only, and nothing in this object enforces the cooldowns or
        // effects it lists.
        meta.lore = listOf(
            "§7A sword forged in the heart of a volcano.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eFIRE HELL §7(40s CD):§f Leaves a trail of fire.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eSELF DESTRUCT §7(5m CD):§f Creates a focused, powerful explosion.",
            " ",
            "§6Passives:",
            "§🔸 Mobs burn for 3 extra seconds.",
            "§🔸 Grants permanent Fire Resistance."
        )
        // The third argument true ignores the level cap, which lets Unbreaking reach 100 here and
        // Sharpness reach 6 to 8 in later factories. With false, those over-cap levels would be
        // rejected.
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.FIRE_ASPECT, 2, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        // Hides the attribute-modifier lines in the tooltip, so the weapon's damage and speed
        // figures do not show beneath the lore.
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        // The identifying tag has the key "legendary_sword" under this plugin's namespace and the
        // string value "emberwrath". Values are lowercase with underscores and differ in every
        // factory.
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "emberwrath")
        // Each factory uses its own number, 1001 to 1010 in file order, so stacks of the same
        // material can be told apart by model data.
        meta.setCustomModelData(1001)
        // Because the meta was a copy, none of the changes above reach the stack until it is
        // written back here. Without this line the factory would return a plain sword.
        item.setItemMeta(meta)
        return item
    }

    /**
     * Stormpiercer has the value "stormpiercer" and model data 1002, with Looting III but no Fire
     * Aspect.
     */
    fun createStormpiercer(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§bStormpiercer")
        meta.lore = listOf(
            "§7A blade that commands the sky's fury.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eSUMMON THUNDER §7(30s CD):§f Calls an armor-ignoring bolt.",
            "§7    §o(Strikes your target or the nearest foe).",
            " ",
            "§6Passives:",
            "§🔸 Deals 30% extra damage while raining.",
            "§🔸 Deals 50% extra damage during thunderstorms.",
            "§🔸 10% chance to stun enemies on hit."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "stormpiercer")
        meta.setCustomModelData(1002)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Frostveil ("frostveil", 1003) adds Sweeping Edge IV, one level above the vanilla cap of III,
     * which the true flag allows.
     */
    fun createFrostveil(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§aFrostveil")
        meta.lore = listOf(
            "§7A shard of purest, coldest winter.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eICE CONE §7(1m CD):§f Freezes the ground around you.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eFLASH FREEZE §7(40s CD):§f Slows nearby enemies for 5s.",
            " ",
            "§6Passives:",
            "§🔸 Grants Speed II on ice.",
            "§🔸 Grants Speed I underwater."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.SWEEPING_EDGE, 4, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "frostveil")
        meta.setCustomModelData(1003)
        item.setItemMeta(meta)
        return item
    }

    fun createDuskreaver(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§8Duskreaver")
        meta.lore = listOf(
            "§7A blade woven from creeping shadows.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eSHADOW VEIL §7(50s CD):§f Become invisible for 10s.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eSHADOW STEP §7(30s CD):§f Teleport 5 blocks forward.",
            " ",
            "§6Passives:",
            "§🔸 10% chance to inflict Blindness & Slowness on hit.",
            "§🔸 10% chance to gain Strength on hit."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.FIRE_ASPECT, 1, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "duskreaver")
        meta.setCustomModelData(1004)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Luminblade ("luminblade", 1005) has Sharpness VI and Fire Aspect III, both over the vanilla
     * caps of V and II.
     */
    fun createLuminblade(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§eLuminblade")
        meta.lore = listOf(
            "§7A sword infused with starlight.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eSOLAR FLARE §7(1m CD):§f Your next hit deals 2x damage.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eHOLY GUARD §7(30s CD):§f Gain Resistance for 10s.",
            " ",
            "§6Passives:",
            "§🔸 Deals 40% extra damage in The End.",
            "§🔸 Deals 20% extra damage during the day."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 6, true)
        meta.addEnchant(Enchantment.FIRE_ASPECT, 3, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "luminblade")
        meta.setCustomModelData(1005)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Dragon Blade uses the value "dragon_blade" and model data 1006, with Sharpness VII, Fire
     * Aspect II, Looting III and Sweeping Edge I.
     */
    fun createDragonBlade(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§5Dragon Blade")
        meta.lore = listOf(
            "§7A blade imbued with the essence of the Ender Dragon.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eDRAGON BREATH §7(30s CD):§f Spews a lingering cloud of dragon energy.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §ePLANAR SHIFT §7(1m CD):§f Swap places with a targeted foe.",
            " ",
            "§6Passives:",
            "§🔸 Grants immunity to most debuffs.",
            "§🔸 10% chance to completely block an incoming hit."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 7, true)
        meta.addEnchant(Enchantment.FIRE_ASPECT, 2, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addEnchant(Enchantment.SWEEPING_EDGE, 1, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "dragon_blade")
        meta.setCustomModelData(1006)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Bone Axe is the only item built on NETHERITE_AXE, yet it uses the same "legendary_sword" key
     * as the swords. A lookup on that key therefore treats it like the swords, with the value
     * "bone_axe" and model data 1007.
     */
    fun createBoneAxe(): ItemStack {
        val item = ItemStack(Material.NETHERITE_AXE)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§7Bone Axe")
        meta.lore = listOf(
            "§7The Necromancer's Cleaver.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eAGONIZING GAZE §7(45s CD):§f Stuns a target with Blindness & Immobility for 3s.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eWITHERING HARVEST §7(1m CD):§f Deals Wither II to nearby foes, healing you for each one hit.",
            " ",
            "§6Passives:",
            "§🔸 Deals 20% extra damage to Undead monsters.",
            "§🔸 15% chance on hit to inflict Wither I for 2s."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        // Efficiency V speeds up block breaking with the axe, and no sword in this object gets it.
        meta.addEnchant(Enchantment.EFFICIENCY, 5, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "bone_axe")
        meta.setCustomModelData(1007)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Glitch Sword ("glitch_sword", 1008) carries only the base trio of Sharpness V, Unbreaking
     * 100 and Looting III.
     */
    fun createGlitchSword(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§dGlitch Sword")
        meta.lore = listOf(
            "§7The Unstable Blade.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §ePHASE WALK §7(1m CD):§f Phase through walls in Spectator Mode for 3s.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eUNSTABLE TELEPORT §7(40s CD):§f Instantly teleport behind a random enemy within 20 blocks.",
            " ",
            "§6Passives:",
            "§🔸 5% chance on hit to inflict Slowness II, Weakness II, or Nausea for 5s.",
            "§🔸 10% chance to phase-shift a short distance when hit."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 5, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "glitch_sword")
        meta.setCustomModelData(1008)
        item.setItemMeta(meta)
        return item
    }

    /**
     * Galactic Sword ("galactic_sword", 1009) adds Knockback II, the only Knockback in the set, on
     * top of Sharpness VI.
     */
    fun createGalacticSword(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        meta.setDisplayName("§bGalactic Sword")
        meta.lore = listOf(
            "§7The Starforged Edge.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eGRAVITY WELL §7(1m CD):§f Creates a gravity well, pulling enemies within 10 blocks to the center.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eSTARDUST STRIKE §7(25s CD):§f Your next melee attack deals 1.5x damage.",
            " ",
            "§6Passives:",
            "§🔸 Grants immunity to the Levitation effect.",
            "§🔸 Deals 30% extra damage to airborne targets."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 6, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addEnchant(Enchantment.LOOTING, 3, true)
        meta.addEnchant(Enchantment.KNOCKBACK, 2, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "galactic_sword")
        meta.setCustomModelData(1009)
        item.setItemMeta(meta)
        return item
    }

    /**
     * King's Blade ("kings_blade", 1010) has the highest levels here, Sharpness VIII and Looting
     * V, plus Fire Aspect II and Sweeping Edge III.
     */
    fun createKingsBlade(): ItemStack {
        val item = ItemStack(Material.NETHERITE_SWORD)
        val meta = item.itemMeta ?: return item
        // The color code §6 comes before the bold code §l, because a color code placed after §l
        // would reset the bold.
        meta.setDisplayName("§6§lKing's Blade")
        meta.lore = listOf(
            "§7The Blade of Sovereignty.",
            " ",
            "§6Ability (Shift + Right Click):",
            "§🔹 §eOVERCHARGE §7(1m 10s CD):§f Your next melee attack deals a devastating 3x damage.",
            "§6Ability (Shift + Swap Hands):",
            "§🔹 §eEXECUTE §7(2m CD):§f Your next hit will kill enemies below 25% health .",
            " ",
            "§6Passives:",
            "§🔸 §eRebirth §7(1h CD):§f Survive a fatal blow, teleporting away with powerful buffs.",
            "§🔸 §eUnyielding Will §7(5m CD):§f Gain a surge of Regeneration & Resistance at low health.",
            "§🔸 10% chance for killed mobs to drop a Gold Ingot."
        )
        meta.addEnchant(Enchantment.SHARPNESS, 8, true)
        meta.addEnchant(Enchantment.UNBREAKING, 100, true)
        meta.addEnchant(Enchantment.LOOTING, 5, true)
        meta.addEnchant(Enchantment.FIRE_ASPECT, 2, true)
        meta.addEnchant(Enchantment.SWEEPING_EDGE, 3, true)
        meta.addItemFlags(ItemFlag.HIDE_ATTRIBUTES)
        meta.persistentDataContainer.set(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING, "kings_blade")
        meta.setCustomModelData(1010)
        item.setItemMeta(meta)
        return item
    }
}

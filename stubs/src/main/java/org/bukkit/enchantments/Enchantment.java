// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.enchantments;

public enum Enchantment { SHARPNESS, FIRE_ASPECT, UNBREAKING, LOOTING, SWEEPING_EDGE, EFFICIENCY, KNOCKBACK }

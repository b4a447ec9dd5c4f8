// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.potion;

public enum PotionEffectType {
    SLOWNESS, WEAKNESS, POISON, WITHER, BLINDNESS, FIRE_RESISTANCE, LEVITATION, REGENERATION, RESISTANCE, SPEED,
    ABSORPTION, STRENGTH, NAUSEA, INVISIBILITY
}

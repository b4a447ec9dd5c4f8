// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, AREA_EFFECT_CLOUD, SKELETON, ZOMBIE, WITHER_SKELETON, WITHER, ZOMBIFIED_PIGLIN, DROWNED, HUSK, STRAY, PHANTOM
}

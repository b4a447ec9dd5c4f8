// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit;

/**
 * Only these few materials exist here, while Bukkit's Material lists every block and item.
 */
public enum Material {
    AIR, WATER, FIRE, NETHERITE_SWORD, NETHERITE_AXE, DIAMOND_SWORD, NETHERITE_INGOT, GOLD_INGOT, ENDER_EYE,
    ENDER_PEARL, NETHER_STAR, BLAZE_ROD, BREEZE_ROD, TRIDENT, MACE, ELYTRA, DRAGON_HEAD, WITHER_SKELETON_SKULL,
    SHULKER_SHELL, TOTEM_OF_UNDYING,
    STONE(true), DIAMOND_BLOCK(true), SNOW_BLOCK(true), NETHERITE_BLOCK(true), DRAGON_EGG(true), BONE_BLOCK(true),
    CRYING_OBSIDIAN(true), REDSTONE_BLOCK(true), ICE(true), PACKED_ICE(true), BLUE_ICE(true), FROSTED_ICE(true);

    private final boolean solid;

    Material() {
        this(false);
    }

    Material(boolean solid) {
        this.solid = solid;
    }

    public boolean isSolid() {
        return solid;
    }

    public boolean isAir() {
        return this == AIR;
    }
}

// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit;

public enum Particle { DRAGON_BREATH, REVERSE_PORTAL, SNOWFLAKE, CRIT, ENCHANT, EXPLOSION }

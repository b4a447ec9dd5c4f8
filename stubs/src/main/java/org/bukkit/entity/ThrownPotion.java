// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.entity;

import java.util.Collection;
import org.bukkit.potion.PotionEffect;

public record ThrownPotion(Collection<PotionEffect> effects) { }

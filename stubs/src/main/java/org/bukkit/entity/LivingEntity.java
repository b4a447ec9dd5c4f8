// Stand-in for the Paper API (see README.md): health, potion effects that count down each tick, burning, and
// damage that goes through the damage events before it comes off the health.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    /** The damage of a plain hit by attack(). */
    public static final double ATTACK_DAMAGE = 2.0;

    private final AttributeInstance maxHealth = new AttributeInstance(20.0);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20.0;
    private Player killer;

    public LivingEntity(EntityType type, Location location) {
        this(type, UUID.randomUUID(), location);
    }

    protected LivingEntity(EntityType type, UUID uniqueId, Location location) {
        super(type, uniqueId, location);
    }

    public double getHealth() {
        return health;
    }

    /**
     * Takes any value, where Paper throws IllegalArgumentException for health below 0 or above the
     * maximum.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    /**
     * Ignores which attribute is asked for and always gives the one max-health instance, starting
     * at 20.
     */
    public AttributeInstance getAttribute(Attribute attribute) {
        return maxHealth;
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.type(), effect);
        return true;
    }

    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        return addPotionEffect(effect);
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Player getKiller() {
        return killer;
    }

    public void damage(double amount, Entity source) {
        hurt(new EntityDamageByEntityEvent(source, this, DamageCause.ENTITY_ATTACK, amount));
    }

    /** A plain hit of ATTACK_DAMAGE. */
    public void attack(Entity target) {
        ((LivingEntity) target).damage(ATTACK_DAMAGE, this);
    }

    private void hurt(EntityDamageEvent event) {
        if (isInvulnerable() || isDead()) return;
        getWorld().getServer().getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        setLastDamageCause(event);
        health = Math.max(0, health - event.getFinalDamage());
        if (health > 0) return;
        if (event instanceof EntityDamageByEntityEvent byEntity && byEntity.getDamager() instanceof Player player) killer = player;
        remove();
        EntityDeathEvent death = new EntityDeathEvent(this, new ArrayList<>());
        getWorld().getServer().getPluginManager().callEvent(death);
        getWorld().getDroppedItems().addAll(death.getDrops());
    }

    @Override
    public void tick() {
        for (PotionEffect e : new ArrayList<>(effects.values())) {
            if (e.duration() <= 1) effects.remove(e.type());
            else effects.put(e.type(), new PotionEffect(e.type(), e.duration() - 1, e.amplifier(), e.ambient(), e.particles(), e.icon()));
        }
        if (getFireTicks() > 0) {
            setFireTicks(getFireTicks() - 1);
            if (getFireTicks() % 20 == 0) hurt(new EntityDamageEvent(this, DamageCause.FIRE_TICK, 1.0));
        }
    }
}

// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId;
    private final EntityType type;
    private Location location;
    private Vector velocity = new Vector();
    private boolean dead;
    private boolean invulnerable;
    private int fireTicks;
    private EntityDamageEvent lastDamageCause;
    private final PersistentDataContainer persistentDataContainer = new PersistentDataContainer();

    /** An entity of this type, in the world of the location. */
    public Entity(EntityType type, UUID uniqueId, Location location) {
        this.type = type;
        this.uniqueId = uniqueId;
        this.location = location.clone();
        location.getWorld().getEntities().add(this);
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Moves at once and returns nothing, where Paper's teleport returns whether it happened.
     */
    public void teleport(Location location) {
        this.location = location.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    /**
     * Reads the block half a block below the feet; Paper instead reports the on-ground flag kept
     * from movement.
     */
    public boolean isOnGround() {
        return location.clone().subtract(0, 0.5, 0).getBlock().getType().isSolid();
    }

    public boolean isInWater() {
        return location.getBlock().getType() == org.bukkit.Material.WATER;
    }

    public List<Entity> getNearbyEntities(double dx, double dy, double dz) {
        return getWorld().getNearbyEntities(location, dx, dy, dz).stream().filter(e -> e != this).toList();
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        dead = true;
        getWorld().getEntities().remove(this);
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public EntityDamageEvent getLastDamageCause() {
        return lastDamageCause;
    }

    public void setLastDamageCause(EntityDamageEvent lastDamageCause) {
        this.lastDamageCause = lastDamageCause;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentDataContainer;
    }

    /** Called by the server on each tick. */
    public void tick() {
    }
}

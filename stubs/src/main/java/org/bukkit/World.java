// Stand-in for a Minecraft world (see README.md): flat solid ground below y 0, air above it, blocks that can be
// set, the entities in it and the items dropped in it. Sounds, particles, lightning and explosions change nothing.
package org.bukkit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.inventory.ItemStack;

public class World {
    public enum Environment { NORMAL, NETHER, THE_END }

    private final Server server;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final List<ItemStack> droppedItems = new ArrayList<>();
    private Environment environment = Environment.NORMAL;
    private long time;
    private boolean storm;
    private boolean thundering;

    public World(Server server) {
        this.server = server;
    }

    public Server getServer() {
        return server;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public boolean hasCeiling() {
        return environment == Environment.NETHER;
    }

    /**
     * Fixed at -64 in every environment in this stub, whereas Paper reports each world's own
     * minimum height, which is 0 for the vanilla Nether and End.
     */
    public int getMinHeight() {
        return -64;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isDayTime() {
        return time % 24000 < 12300;
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y < 0 ? Material.STONE : Material.AIR);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(int x, int z) {
        int y = 320;
        while (getType(x, y, z).isAir()) y--;
        return y;
    }

    public Block getHighestBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), getHighestBlockYAt(location.getBlockX(), location.getBlockZ()), location.getBlockZ());
    }

    /**
     * Hands out the stub's own live list, so changes through it change the world; Bukkit builds a
     * new list on each call.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Entity> getNearbyEntities(Location center, double dx, double dy, double dz) {
        return entities.stream().filter(e -> !e.isDead()
            && Math.abs(e.getLocation().getX() - center.getX()) <= dx
            && Math.abs(e.getLocation().getY() - center.getY()) <= dy
            && Math.abs(e.getLocation().getZ() - center.getZ()) <= dz).toList();
    }

    public LivingEntity spawnEntity(Location location, EntityType type) {
        return new LivingEntity(type, location);
    }

    /**
     * Always makes an area effect cloud, whatever class is asked for, so any other type fails the
     * cast, unlike Bukkit, which spawns the requested class.
     */
    public <T extends Entity> T spawn(Location location, Class<T> type) {
        return type.cast(new AreaEffectCloud(location));
    }

    public List<ItemStack> getDroppedItems() {
        return droppedItems;
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count, double... offsetsAndSpeed) {
    }

    public void strikeLightningEffect(Location location) {
    }

    public void createExplosion(Location location, float power, boolean setFire, boolean breakBlocks, Entity source) {
    }
}

// Stand-in for the Paper API (see README.md): a player with an inventory, who sneaks, right-clicks, swaps
// hands and moves, and keeps what the plugin sends it (chat and action bar) to be read.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.util.Vector;

public class Player extends LivingEntity {
    private final PlayerInventory inventory = new PlayerInventory();
    private final List<String> messages = new ArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking;

    public Player(UUID uniqueId, Location location) {
        super(EntityType.PLAYER, uniqueId, location);
    }

    public boolean isOnline() {
        return !isDead();
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public void sendMessage(String message) {
        messages.add(message);
    }

    public void sendActionBar(String message) {
        messages.add(message);
    }

    /** Chat and action bar messages, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    /** The nearest other entity within range whose body (1 block around it) the look direction passes. */
    public Entity getTargetEntity(int range) {
        Vector look = getLocation().getDirection();
        Entity target = null;
        double nearest = range;
        for (Entity entity : getWorld().getEntities()) {
            Vector to = entity.getLocation().toVector().subtract(getLocation().toVector());
            double along = to.dot(look);
            if (entity != this && along > 0 && along <= nearest && to.subtract(look.clone().multiply(along)).length() <= 1) {
                target = entity;
                nearest = along;
            }
        }
        return target;
    }

    /** The first solid block along the look direction from the eyes, else the block where the range ends. */
    public Block getTargetBlock(Set<Material> transparent, int range) {
        Location eyes = getLocation().add(0, 1.62, 0);
        Vector look = eyes.getDirection();
        for (double along = 0; along < range; along += 0.5) {
            Block block = eyes.clone().add(look.clone().multiply(along)).getBlock();
            if (block.getType().isSolid()) return block;
        }
        return eyes.add(look.multiply(range)).getBlock();
    }

    /** A right click in the air. */
    public void rightClick() {
        callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR));
    }

    /** The swap-hands key: the two hands swap unless the event is cancelled. */
    public void swapHands() {
        ItemStack main = inventory.getItemInMainHand();
        ItemStack off = inventory.getItemInOffHand();
        if (callEvent(new PlayerSwapHandItemsEvent(this, main)).isCancelled()) return;
        inventory.setItemInMainHand(off);
        inventory.setItemInOffHand(main);
    }

    /** Walks to a location: the player moves there unless the event is cancelled. */
    public void moveTo(Location to) {
        if (!callEvent(new PlayerMoveEvent(this, getLocation(), to)).isCancelled()) teleport(to);
    }

    private Event callEvent(Event event) {
        getWorld().getServer().getPluginManager().callEvent(event);
        return event;
    }
}

// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends Event {
    private final Player player;
    private final ItemStack mainHandItem;

    /** mainHandItem: the item in the main hand when the key was pressed. */
    public PlayerSwapHandItemsEvent(Player player, ItemStack mainHandItem) {
        this.player = player;
        this.mainHandItem = mainHandItem;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }
}

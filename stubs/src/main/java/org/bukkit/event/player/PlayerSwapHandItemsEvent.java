// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class PlayerSwapHandItemsEvent extends Event {
    private final Player player;
    private final ItemStack offHandItem;

    /** offHandItem: the item that goes to the off hand, the one in the main hand when the key was pressed. */
    public PlayerSwapHandItemsEvent(Player player, ItemStack offHandItem) {
        this.player = player;
        this.offHandItem = offHandItem;
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getOffHandItem() {
        return offHandItem;
    }
}

// Stand-in for the Paper API (see README.md): 36 slots, the first held in the main hand, and an off hand.
package org.bukkit.inventory;

import java.util.Arrays;
import org.bukkit.Material;

public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private ItemStack offHand;

    /** The 36 slots, then the off hand. */
    public ItemStack[] getContents() {
        ItemStack[] contents = Arrays.copyOf(slots, 37);
        contents[36] = offHand;
        return contents;
    }

    public ItemStack getItemInMainHand() {
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        slots[0] = item;
    }

    public ItemStack getItemInOffHand() {
        return offHand == null ? new ItemStack(Material.AIR) : offHand;
    }

    public void setItemInOffHand(ItemStack item) {
        offHand = item;
    }

    /** Into the first free slot after the main hand. */
    public void addItem(ItemStack item) {
        for (int i = 1; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = item;
                return;
            }
        }
    }
}

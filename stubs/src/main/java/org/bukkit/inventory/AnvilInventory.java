// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.inventory;

public class AnvilInventory {
    private final ItemStack firstItem;
    private final ItemStack secondItem;
    private ItemStack result;
    /**
     * Starts at 1 and is only stored, whereas Paper's server works the cost out from the items.
     */
    private int repairCost = 1;

    public AnvilInventory(ItemStack firstItem, ItemStack secondItem) {
        this.firstItem = firstItem;
        this.secondItem = secondItem;
    }

    public ItemStack getFirstItem() {
        return firstItem;
    }

    public ItemStack getSecondItem() {
        return secondItem;
    }

    public ItemStack getResult() {
        return result;
    }

    public void setResult(ItemStack result) {
        this.result = result;
    }

    public int getRepairCost() {
        return repairCost;
    }

    public void setRepairCost(int repairCost) {
        this.repairCost = repairCost;
    }
}

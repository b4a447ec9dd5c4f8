// Stand-in for the Paper API (see README.md): only what LegendarySwords calls, written from its calls.
package org.bukkit.inventory;

import org.bukkit.entity.Player;

public record InventoryView(Player player) { }

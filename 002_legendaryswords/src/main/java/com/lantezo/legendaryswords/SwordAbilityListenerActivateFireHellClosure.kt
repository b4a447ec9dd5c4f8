/*
 * Repeating task that places fire at the player's position while they stay online, and cancels
 * itself once its counter runs out.
 */
package com.lantezo.legendaryswords

import org.bukkit.Material
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivateFireHellClosure(private val player: Player) : BukkitRunnable() {
    var ticks = 200
    override fun run() {
        if (!player.isOnline || ticks <= 0) {
            this.cancel()
            return
        }
        val loc = player.location
        // Fire is placed only into an air block that sits on a solid block. With the counter
        // starting at 200 and dropping by 5 each run, this allows at most 40 runs.
        if (loc.block.type.isAir && loc.clone().subtract(0.0, 1.0, 0.0).block.type.isSolid) {
            loc.block.type = Material.FIRE
        }
        ticks -= 5
    }
}

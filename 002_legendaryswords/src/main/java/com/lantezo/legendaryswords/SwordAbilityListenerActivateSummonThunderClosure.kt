/*
 * A one-shot task that, if the target is still online and alive, shows visual-only lightning on
 * them and lowers their health by 5, never below 0.
 */
package com.lantezo.legendaryswords

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivateSummonThunderClosure(
    private val targetPlayer: Player,
    private val player: Player
) : BukkitRunnable() {

    override fun run() {
        if (targetPlayer.isOnline && !targetPlayer.isDead) {
            player.world.strikeLightningEffect(targetPlayer.location)
            targetPlayer.health = (targetPlayer.health - 5.0).coerceAtLeast(0.0)
        }
    }
}

/*
 * Clears the player's invulnerability, which ends the protection that the self-destruct task sets
 * before its explosion.
 */
package com.lantezo.legendaryswords

import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SelfDestructResetRunnable(private val player: Player) : BukkitRunnable() {
    override fun run() {
        player.isInvulnerable = false
    }
}

/*
 * Returns a player to a saved location and game mode, and does neither if the player has gone
 * offline.
 */
package com.lantezo.legendaryswords

import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivatePhaseWalkClosure(private val player: Player, private val originalLocation: Location, private val originalGameMode: GameMode) : BukkitRunnable() {
    override fun run() {
        if (player.isOnline) {
            player.teleport(originalLocation)
            player.gameMode = originalGameMode
        }
    }
}

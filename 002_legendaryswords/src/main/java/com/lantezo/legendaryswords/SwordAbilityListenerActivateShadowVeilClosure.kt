/*
 * Repeating task that reapplies a 40-tick invisibility effect to the player while they are online,
 * for up to 10 runs.
 */
package com.lantezo.legendaryswords

import org.bukkit.entity.Player
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivateShadowVeilClosure(private val player: Player) : BukkitRunnable() {
    var duration = 10
    override fun run() {
        if (!player.isOnline || duration <= 0) {
            this.cancel()
            return
        }
        // The true flag forces this effect to replace any existing invisibility, so its remaining
        // time is refreshed on each run.
        player.addPotionEffect(PotionEffect(PotionEffectType.INVISIBILITY, 40, 0, false, true), true)
        duration--
    }
}

/*
 * One-shot task that makes the player invulnerable, explodes at their position and deals 20 damage
 * to each living entity within 5 blocks. It then schedules the reset task one tick later to remove
 * the invulnerability.
 */
package com.lantezo.legendaryswords

import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivateSelfDestructClosure(private val player: Player, private val listener: SwordAbilityListener) : BukkitRunnable() {
    override fun run() {
        player.isInvulnerable = true
        val radius = 5.0
        // Targets are gathered before the blast, so the isDead check below skips any that the
        // explosion already killed.
        val nearby = player.getNearbyEntities(radius, radius, radius).filterIsInstance<LivingEntity>().filter { it != player }
        player.world.createExplosion(player.location, 4f, true, true, player)
        nearby.forEach { if (!it.isDead) it.damage(20.0, player) }
        SelfDestructResetRunnable(player).runTaskLater(listener.plugin, 1L)
    }
}

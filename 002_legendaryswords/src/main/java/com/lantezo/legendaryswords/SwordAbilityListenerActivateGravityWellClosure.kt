/*
 * Repeating task that spawns particles at a fixed center and pulls every living entity near that
 * center, except the casting player, toward it. It cancels itself once its counter reaches 60.
 */
package com.lantezo.legendaryswords

import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerActivateGravityWellClosure(private val center: Location, private val player: Player) : BukkitRunnable() {
    var duration = 0
    override fun run() {
        if (duration >= 60) {
            this.cancel()
            return
        }

        center.world.spawnParticle(Particle.REVERSE_PORTAL, center, 50, 4.0, 1.0, 4.0, 0.1)
        // The sizes given are half-extents, so the search box reaches 10 blocks from the center
        // along each axis.
        center.world.getNearbyEntities(center, 10.0, 10.0, 10.0)
            .filterIsInstance<LivingEntity>()
            .filter { it != player }
            .forEach { entity ->
                val pull = center.toVector().subtract(entity.location.toVector()).normalize().multiply(0.6)
                // The pull is the direction to the center scaled to length 0.6 and added to the
                // current velocity, so pulls from successive runs stack.
                entity.velocity = entity.velocity.add(pull)
            }
        // The counter rises by 2 per run, so 30 runs happen before the check at 60 cancels the
        // task.
        duration += 2
    }
}

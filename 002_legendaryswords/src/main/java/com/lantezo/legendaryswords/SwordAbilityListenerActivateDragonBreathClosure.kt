/*
 * Animates a dragon-breath projectile flying straight out from the player and, when it lands, asks
 * the listener to spawn an effect pool there. Each run scatters 70 particles in a cube around a
 * point that moves 0.5 blocks further along the facing captured at creation. Past 8 blocks, the
 * task cancels itself and drops the endpoint to the ground below.
 */
package com.lantezo.legendaryswords

import kotlin.random.Random

import org.bukkit.Location
import org.bukkit.Particle
import org.bukkit.entity.Player
import org.bukkit.scheduler.BukkitRunnable
import org.bukkit.util.Vector

internal class SwordAbilityListenerActivateDragonBreathClosure(
    private val player: Player,
    private val listener: SwordAbilityListener
) : BukkitRunnable() {

    val startLocation: Location = player.location.clone().add(0.0, 1.5, 0.0)
    /**
     * The facing is read once at creation, so turning afterwards does not steer the breath.
     */
    val direction: Vector = player.location.direction.normalize()
    var distanceTraveled = 0.0

    val maxDistance = 8.0
    val step = 0.5
    val projectileRadius = 1.0
    val particleCountPerStep = 70

    override fun run() {
        val particleOrigin = startLocation.clone().add(direction.clone().multiply(distanceTraveled))

        repeat(particleCountPerStep) {
            val oX = Random.nextDouble(-projectileRadius, projectileRadius)
            val oY = Random.nextDouble(-projectileRadius, projectileRadius)
            val oZ = Random.nextDouble(-projectileRadius, projectileRadius)
            val loc = particleOrigin.clone().add(oX, oY, oZ)
            player.world.spawnParticle(Particle.DRAGON_BREATH, loc, 1, 0.0, 0.0, 0.0, 0.0)
        }

        distanceTraveled += step

        // The distance advances after drawing, so frames are drawn at 0, 0.5, up to 8.0 (17 runs);
        // the run that reaches 8.5 also triggers the landing.
        if (distanceTraveled > maxDistance) {
            this.cancel()

            val finalLocation = startLocation.clone().add(direction.clone().multiply(maxDistance))
            // Steps down one block at a time until it reaches a solid block or the world's minimum
            // height; an endpoint already inside a solid block stays where it is.
            val groundBlock = finalLocation.clone().apply { while (!block.type.isSolid && y > world.minHeight) subtract(0.0, 1.0, 0.0) }.block
            val poolLocation = groundBlock.location.add(0.5, 1.2, 0.5)

            listener.spawnEffectPool(poolLocation, player)
        }
    }
}

/*
 * Repeating task that scatters dragon breath particles over a disk around an area effect cloud. It
 * stops when the cloud is dead or the counter passes 200.
 */
package com.lantezo.legendaryswords

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.random.Random

import org.bukkit.Particle
import org.bukkit.entity.AreaEffectCloud
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerSpawnEffectPoolClosure(
    private val effectCloud: AreaEffectCloud
) : BukkitRunnable() {

    var ticks = 0
    val durationTicks = 200
    val radius = 3.0
    val particleCountPerTick = 100

    override fun run() {
        // Because the test is strictly greater, a counter rising by 2 from 0 gives 101 runs (0
        // through 200).
        if (ticks > durationTicks || effectCloud.isDead) {
            this.cancel()
            return
        }

        repeat(particleCountPerTick) {
            // A random angle combined with a uniformly random distance below 3 fills the disk, but
            // the points crowd toward its center.
            val angle = Random.nextDouble(0.0, 2 * PI)
            val dist = Random.nextDouble(0.0, radius)
            val offsetX = cos(angle) * dist
            val offsetZ = sin(angle) * dist

            effectCloud.world.spawnParticle(
                Particle.DRAGON_BREATH,
                effectCloud.location.clone().add(offsetX, 0.1, offsetZ),
                1, 0.0, 0.0, 0.0, 0.0
            )
        }
        ticks += 2
    }
}

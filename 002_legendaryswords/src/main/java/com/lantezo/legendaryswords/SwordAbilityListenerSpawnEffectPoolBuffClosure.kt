/*
 * Buffs the owner with Speed II and Strength I, 40 ticks each, on every run in which they stand
 * inside the effect cloud. The task cancels itself once the owner is offline or the cloud is gone.
 */
package com.lantezo.legendaryswords

import org.bukkit.entity.AreaEffectCloud
import org.bukkit.entity.Player
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable

internal class SwordAbilityListenerSpawnEffectPoolBuffClosure(
    private val owner: Player,
    private val effectCloud: AreaEffectCloud
) : BukkitRunnable() {

    override fun run() {
        if (!owner.isOnline || effectCloud.isDead) {
            this.cancel()
            return
        }

        // Squared distances are compared, so a cloud radius of 3 means within 9. This is a 3D
        // distance, so height counts. The radius is re-read on each run, so a shrinking cloud
        // narrows the range.
        if (owner.location.distanceSquared(effectCloud.location) <= effectCloud.radius * effectCloud.radius) {
            owner.addPotionEffect(PotionEffect(PotionEffectType.SPEED, 40, 1, false, false, true))
            owner.addPotionEffect(PotionEffect(PotionEffectType.STRENGTH, 40, 0, false, false, true))
        }
    }
}

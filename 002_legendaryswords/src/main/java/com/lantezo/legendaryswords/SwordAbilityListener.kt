/*
 * Turns sneaking right-clicks and sneaking hand-swaps into sword abilities. Each handler reads the
 * "legendary_sword" string tag from the item's persistent data and dispatches on it to an activate
 * method. Every ability first calls isOnCooldown, which both checks and starts the per-player
 * cooldown, so abilities that find no target delete their entry to refund it. Three abilities only
 * set a per-player flag that a task clears after 10 seconds, and public is/consume methods let
 * other code read and spend those flags. Longer effects are handed to separate runnable classes
 * scheduled on the plugin, and dragon-breath clouds carry their owner's UUID so onCloudApply can
 * keep the owner out of them.
 */
package com.lantezo.legendaryswords

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.attribute.Attribute
import org.bukkit.entity.AreaEffectCloud
import org.bukkit.entity.Entity
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.Listener
import org.bukkit.event.block.Action
import org.bukkit.event.entity.AreaEffectCloudApplyEvent
import org.bukkit.event.player.PlayerInteractEvent
import org.bukkit.event.player.PlayerSwapHandItemsEvent
import org.bukkit.persistence.PersistentDataType
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable

/**
 * Holds all ability state in concurrent maps keyed by player UUID. The listener itself is passed
 * to the dragon-breath and self-destruct runnables.
 */
class SwordAbilityListener(internal val plugin: LegendarySwords) : Listener {

    /**
     * Player UUID to ability name to expiry time in epoch milliseconds. The inner map is created
     * on a player's first cooldown check.
     */
    private val cooldowns = ConcurrentHashMap<UUID, ConcurrentHashMap<String, Long>>()
    /**
     * Flag sets filled by the matching activate method and emptied either by the 10-second expiry
     * task or by the consume methods below.
     */
    private val solarFlareActive = ConcurrentHashMap.newKeySet<UUID>()
    private val stardustStrikeActive = ConcurrentHashMap.newKeySet<UUID>()
    private val overchargeActive = ConcurrentHashMap.newKeySet<UUID>()

    /**
     * Has a side effect: when it returns false it has already stored the new expiry. A missing
     * entry reads as 0, so the first use always passes. Example: a 45 s ability used at
     * now=1,000,000 stores 1,045,000; a retry at 1,010,500 gives 34,500 ms, and integer division
     * shows "34s".
     */
    private fun isOnCooldown(player: Player, ability: String, durationSeconds: Long): Boolean {
        val now = System.currentTimeMillis()
        val playerCooldowns = cooldowns.getOrPut(player.uniqueId) { ConcurrentHashMap() }
        val expiration = playerCooldowns[ability] ?: 0L
        if (now < expiration) {
            val remaining = (expiration - now) / 1000
            player.sendActionBar("§cAbility on cooldown for ${remaining}s.")
            return true
        }
        // The cooldown starts before the ability runs, so callers that bail out must remove this
        // entry themselves to refund it.
        playerCooldowns[ability] = now + (durationSeconds * 1000)
        return false
    }

    @EventHandler
    fun onPlayerInteract(event: PlayerInteractEvent) {
        // Left-clicks and physical actions are ignored.
        if (event.action != Action.RIGHT_CLICK_AIR && event.action != Action.RIGHT_CLICK_BLOCK) return
        val player = event.player
        if (!player.isSneaking) return
        val item = player.inventory.itemInMainHand
        val meta = item.itemMeta ?: return
        // Items with no meta or no tag under this plugin's key stop here. Any other tag value
        // matches no branch and does nothing.
        val key = meta.persistentDataContainer.get(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING) ?: return

        when (key) {
            "luminblade" -> activateSolarFlare(player)
            "glitch_sword" -> activatePhaseWalk(player)
            "duskreaver" -> activateShadowVeil(player)
            "emberwrath" -> activateFireHell(player)
            "dragon_blade" -> activateDragonBreath(player)
            "stormpiercer" -> activateSummonThunder(player)
            "frostveil" -> activateIceCone(player)
            "galactic_sword" -> activateGravityWell(player)
            "kings_blade" -> activateOvercharge(player)
            "bone_axe" -> activateAgonizingGaze(player)
        }
    }

    @EventHandler
    fun onPlayerSwapHands(event: PlayerSwapHandItemsEvent) {
        val player = event.player
        if (!player.isSneaking) return

        // In Bukkit, offHandItem is the item that would end up in the off hand, which is the one
        // held in the main hand before the swap.
        val item = event.offHandItem ?: return
        val meta = item.itemMeta ?: return
        val key = meta.persistentDataContainer.get(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING) ?: return

        // Cancelling keeps the sword in the main hand. It happens before dispatch, so the swap is
        // also cancelled for a tagged sword with no branch below, such as stormpiercer.
        event.isCancelled = true

        when (key) {
            "luminblade" -> activateHolyGuard(player)
            "glitch_sword" -> activateUnstableTeleport(player)
            "duskreaver" -> activateShadowStep(player)
            "emberwrath" -> activateSelfDestruct(player)
            "dragon_blade" -> activatePlanarShift(player)
            "frostveil" -> activateFlashFreeze(player)
            "galactic_sword" -> activateStardustStrike(player)
            "kings_blade" -> activateExecute(player)
            "bone_axe" -> activateWitheringHarvest(player)
        }
    }

    @EventHandler
    fun onCloudApply(event: AreaEffectCloudApplyEvent) {
        val cloud = event.entity
        // Only clouds tagged by spawnEffectPool carry this key; other clouds are left alone.
        val ownerUUIDString = cloud.persistentDataContainer.get(
            NamespacedKey(plugin, "dragon_breath_owner"), PersistentDataType.STRING
        ) ?: return
        // The stored tag is a string, so the match compares against each entity's UUID in string
        // form.
        val ownerEntity = event.affectedEntities.firstOrNull { it.uniqueId.toString() == ownerUUIDString }
        // Removing the owner from this application's affected list spares them the cloud's effects
        // while other entities inside are still hit.
        if (ownerEntity != null) event.affectedEntities.remove(ownerEntity)
    }

    private fun activateAgonizingGaze(player: Player) {
        if (isOnCooldown(player, "agonizing_gaze", 45)) return
        // Anything that is not a LivingEntity, or nothing within 20 blocks, becomes null and leads
        // to the refund below.
        val target = player.getTargetEntity(20) as? LivingEntity
        if (target == null) {
            player.sendActionBar("§cNo target found.")
            cooldowns[player.uniqueId]?.remove("agonizing_gaze")
            return
        }
        player.world.playSound(target.location, Sound.ENTITY_WITHER_SKELETON_HURT, 1.0f, 0.5f)
        // Amplifier 254 is Slowness level 255 for 60 ticks (3 s). The three false flags turn off
        // the ambient flag, particles and icon.
        target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 3 * 20, 254, false, false, false))
        target.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 0, false, false, false))
    }

    private fun activateWitheringHarvest(player: Player) {
        if (isOnCooldown(player, "withering_harvest", 60)) return
        // Uses a cube reaching 7 blocks each way, not a sphere.
        val targets = player.getNearbyEntities(7.0, 7.0, 7.0).filterIsInstance<LivingEntity>().filter { it != player }
        if (targets.isEmpty()) {
            player.sendActionBar("§cNo targets to harvest.")
            cooldowns[player.uniqueId]?.remove("withering_harvest")
            return
        }
        player.world.playSound(player.location, Sound.ENTITY_WITHER_SPAWN, 0.8f, 1.5f)
        var healedAmount = 0.0
        for (target in targets) {
            target.addPotionEffect(PotionEffect(PotionEffectType.WITHER, 5 * 20, 1))
            healedAmount += 2.0
        }
        player.health = (player.health + healedAmount).coerceAtMost(player.getAttribute(Attribute.MAX_HEALTH)!!.value)
    }

    private fun activatePhaseWalk(player: Player) {
        if (isOnCooldown(player, "phase_walk", 60)) return
        // Both values are captured before the switch to spectator and handed to the runnable,
        // which runs 60 ticks later.
        val originalLocation = player.location
        val originalGameMode = player.gameMode
        player.gameMode = GameMode.SPECTATOR
        player.world.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 2.0f)
        SwordAbilityListenerActivatePhaseWalkClosure(player, originalLocation, originalGameMode).runTaskLater(plugin, 3 * 20L)
    }

    private fun activateUnstableTeleport(player: Player) {
        if (isOnCooldown(player, "unstable_teleport", 40)) return
        val nearbyEnemies = player.getNearbyEntities(20.0, 20.0, 20.0).filterIsInstance<LivingEntity>().filter { it != player }
        if (nearbyEnemies.isEmpty()) {
            player.sendActionBar("§cNo enemies found to teleport to.")
            cooldowns[player.uniqueId]?.remove("unstable_teleport")
            return
        }
        // A random entity is chosen on each use, not the nearest one.
        val target = nearbyEnemies.random()
        // Reverses the target's facing, flattens it to horizontal and normalizes it, so the player
        // lands 1.5 blocks behind the target at the target's height.
        val behindDir = target.location.direction.clone().multiply(-1).setY(0).normalize()
        val behindLocation = target.location.clone().add(behindDir.multiply(1.5))
        player.teleport(behindLocation)
        player.world.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.5f)
    }

    private fun activateGravityWell(player: Player) {
        if (isOnCooldown(player, "gravity_well", 60)) return
        val targetBlock = player.getTargetBlock(null, 25)
        // If the block 25 blocks out is not solid, e.g. open air, the center becomes 25 blocks
        // along the look direction. Bukkit's location getter returns a copy, so add() does not
        // move the player.
        val center = if (targetBlock.type.isSolid) targetBlock.location.add(0.5, 1.0, 0.5) else player.location.add(player.location.direction.multiply(25))
        player.world.playSound(center, Sound.ENTITY_SHULKER_BULLET_HIT, 2.0f, 0.5f)
        // Starts at once and repeats every 2 ticks.
        SwordAbilityListenerActivateGravityWellClosure(center, player).runTaskTimer(plugin, 0L, 2L)
    }

    private fun activateStardustStrike(player: Player) {
        if (isOnCooldown(player, "stardust_strike", 25)) return
        // The flag lasts until the hit consumes it or the task below clears it 200 ticks later.
        stardustStrikeActive.add(player.uniqueId)
        player.world.playSound(player.location, Sound.BLOCK_BEACON_ACTIVATE, 0.7f, 2.0f)
        player.sendMessage("§bYour next hit is empowered by the cosmos!")
        object : BukkitRunnable() {
            override fun run() {
                // remove returns false if a hit already consumed the flag, so the fade message
                // only shows when the power went unused.
                if (stardustStrikeActive.remove(player.uniqueId)) player.sendMessage("§bThe cosmic energy fades...")
            }
        }.runTaskLater(plugin, 10 * 20L)
    }

    private fun activateOvercharge(player: Player) {
        if (isOnCooldown(player, "overcharge", 70)) return
        overchargeActive.add(player.uniqueId)
        player.world.playSound(player.location, Sound.ENTITY_WITHER_DEATH, 0.5f, 1.5f)
        player.sendMessage("§6§lYour blade overflows with sovereign power!")
        object : BukkitRunnable() {
            override fun run() {
                // As with stardust, the subside message only appears if consumeOvercharge has not
                // already run.
                if (overchargeActive.remove(player.uniqueId)) player.sendMessage("§6The immense power subsides...")
            }
        }.runTaskLater(plugin, 10 * 20L)
    }

    private fun activateExecute(player: Player) {
        if (isOnCooldown(player, "execute", 120)) return
        // With no living target within 5 blocks, this returns without a refund, so the full 120 s
        // cooldown stays in place.
        val target = player.getTargetEntity(5) as? LivingEntity ?: return
        // Falls back to 20.0 if the target has no max-health attribute.
        val maxHealth = target.getAttribute(Attribute.MAX_HEALTH)?.value ?: 20.0
        // Executes at 25% of max health or less, e.g. a 40-health mob at 10 or less.
        if (target.health <= maxHealth * 0.25) {
            player.world.playSound(target.location, Sound.ENTITY_WITHER_DEATH, 1.0f, 1.0f)
            // 1000 damage, attributed to the player, goes far above normal health pools.
            target.damage(1000.0, player)
        } else {
            player.attack(target)
            // Target not low enough: fall back to a normal hit with a shorter cooldown
            val playerCooldowns = cooldowns.getOrPut(player.uniqueId) { ConcurrentHashMap() }
            // Overwrites the 120 s expiry that isOnCooldown just stored with one 60 s from now.
            playerCooldowns["execute"] = System.currentTimeMillis() + 60000
        }
    }

    private fun activateDragonBreath(player: Player) {
        if (isOnCooldown(player, "dragon_breath", 30)) return
        player.world.playSound(player.location, Sound.ENTITY_ENDER_DRAGON_SHOOT, 1.0f, 1.2f)
        // Runs every tick, and the listener is passed along with the player.
        SwordAbilityListenerActivateDragonBreathClosure(player, this).runTaskTimer(plugin, 0L, 1L)
    }

    /**
     * Creates a 3-block-radius cloud lasting 200 ticks that applies Slowness II, Weakness and
     * Blindness for 100 ticks each. Two runnables are then attached, running every 2 and every 20
     * ticks.
     */
    internal fun spawnEffectPool(location: Location, owner: Player) {
        val cloud = owner.world.spawn(location, AreaEffectCloud::class.java).apply {
            this.particle = Particle.DRAGON_BREATH
            this.duration = 10 * 20
            this.radius = 3.0f
            addCustomEffect(PotionEffect(PotionEffectType.SLOWNESS, 5 * 20, 1), true)
            addCustomEffect(PotionEffect(PotionEffectType.WEAKNESS, 5 * 20, 0), true)
            addCustomEffect(PotionEffect(PotionEffectType.BLINDNESS, 5 * 20, 0), true)
        }
        // This owner tag is what onCloudApply matches to exclude the caster.
        cloud.persistentDataContainer.set(
            NamespacedKey(plugin, "dragon_breath_owner"),
            PersistentDataType.STRING,
            owner.uniqueId.toString()
        )
        SwordAbilityListenerSpawnEffectPoolClosure(cloud).runTaskTimer(plugin, 0L, 2L)
        SwordAbilityListenerSpawnEffectPoolBuffClosure(owner, cloud).runTaskTimer(plugin, 0L, 20L)
    }

    private fun activatePlanarShift(player: Player) {
        if (isOnCooldown(player, "planar_shift", 60)) return
        // Only players count as targets, and the self check also rejects the caster.
        val target = player.getTargetEntity(15) as? Player
        if (target == null || target == player) {
            player.sendActionBar("§cNo player target found.")
            cooldowns[player.uniqueId]?.remove("planar_shift")
            return
        }
        player.world.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.8f)
        player.world.playSound(target.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f)
        // Both positions are copied before either teleport, so the swap uses the places each
        // player stood before moving.
        val playerLocation = player.location
        val targetLocation = target.location
        player.teleport(targetLocation)
        target.teleport(playerLocation)
        target.addPotionEffect(PotionEffect(PotionEffectType.WITHER, 3 * 20, 0))
        target.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 3 * 20, 0))
        target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 3 * 20, 1))
    }

    private fun activateFireHell(player: Player) {
        if (isOnCooldown(player, "fire_hell", 40)) return
        player.world.playSound(player.location, Sound.ENTITY_GHAST_SHOOT, 1.0f, 0.5f)
        // Repeats every 5 ticks from now.
        SwordAbilityListenerActivateFireHellClosure(player).runTaskTimer(plugin, 0L, 5L)
    }

    private fun activateSelfDestruct(player: Player) {
        // The longest cooldown here, 300 s. The delayed task fires after 60 ticks, matching the
        // 3-second warning.
        if (isOnCooldown(player, "self_destruct", 300)) return
        player.world.playSound(player.location, Sound.ENTITY_TNT_PRIMED, 1.0f, 1.0f)
        player.sendMessage("§cSELF DESTRUCT IN 3 SECONDS!")
        SwordAbilityListenerActivateSelfDestructClosure(player, this).runTaskLater(plugin, 3 * 20L)
    }

    private fun activateSummonThunder(player: Player) {
        if (isOnCooldown(player, "summon_thunder", 30)) return
        // A player under the crosshair wins. Otherwise the nearest other player in a 15-block cube
        // is picked, compared by squared distance to avoid square roots.
        val target = player.getTargetEntity(15) as? Player
            ?: player.getNearbyEntities(15.0, 15.0, 15.0).filterIsInstance<Player>().filter { it != player }.minByOrNull { it.location.distanceSquared(player.location) }
        if (target == null) {
            player.sendActionBar("§cNo players found in range.")
            cooldowns[player.uniqueId]?.remove("summon_thunder")
            return
        }
        player.world.playSound(player.location, Sound.ENTITY_LIGHTNING_BOLT_THUNDER, 1.0f, 1.0f)
        // runTask defers the effect to the next server tick.
        SwordAbilityListenerActivateSummonThunderClosure(target, player).runTask(plugin)
    }

    private fun activateIceCone(player: Player) {
        if (isOnCooldown(player, "ice_cone", 60)) return
        player.world.playSound(player.location, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 0.5f)
        val center = player.location
        val radius = 5
        for (x in -radius..radius) {
            for (z in -radius..radius) {
                // Keeps grid columns inside a circle of radius 5, x²+z² ≤ 25, which is 81 columns.
                if (x * x + z * z <= radius * radius) {
                    // Uses the topmost block in each column, not the player's height, so under a
                    // roof the ice lands on the roof.
                    val groundY = center.world.getHighestBlockYAt(center.blockX + x, center.blockZ + z)
                    val groundLoc = Location(center.world, (center.blockX + x).toDouble(), groundY.toDouble(), (center.blockZ + z).toDouble())
                    // Places ice only where the top block is solid and the space above is air, so
                    // columns topped by a non-solid block such as water are skipped.
                    if (groundLoc.block.type.isSolid && groundLoc.clone().add(0.0, 1.0, 0.0).block.type.isAir) {
                        groundLoc.clone().add(0.0, 1.0, 0.0).block.type = Material.FROSTED_ICE
                    }
                }
            }
        }
    }

    private fun activateFlashFreeze(player: Player) {
        if (isOnCooldown(player, "flash_freeze", 40)) return
        player.world.playSound(player.location, Sound.ENTITY_PLAYER_HURT_FREEZE, 1.0f, 1.0f)
        // 150 snowflakes are spread 5 blocks horizontally and 2 vertically around a point 1 block
        // above the player.
        player.world.spawnParticle(Particle.SNOWFLAKE, player.location.add(0.0, 1.0, 0.0), 150, 5.0, 2.0, 5.0)
        // Bukkit's getNearbyEntities excludes the caller, so the caster is not slowed.
        val nearbyEntities = player.getNearbyEntities(5.0, 5.0, 5.0).filterIsInstance<LivingEntity>()
        // Amplifier 1 is Slowness II for 100 ticks, with the ambient flag off and particles shown.
        val slowness = PotionEffect(PotionEffectType.SLOWNESS, 5 * 20, 1, false, true)
        for (entity in nearbyEntities) entity.addPotionEffect(slowness, true)
    }

    private fun activateShadowVeil(player: Player) {
        if (isOnCooldown(player, "shadow_veil", 50)) return
        player.world.playSound(player.location, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 0.5f)
        // Repeats once a second from now.
        SwordAbilityListenerActivateShadowVeilClosure(player).runTaskTimer(plugin, 0L, 20L)
    }

    private fun activateShadowStep(player: Player) {
        if (isOnCooldown(player, "shadow_step", 30)) return
        // Moves 5 blocks along the full look direction, including up or down, with no check for
        // blocks in the way.
        val newLocation = player.location.add(player.location.direction.normalize().multiply(5))
        player.teleport(newLocation)
        player.world.playSound(newLocation, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.5f)
    }

    private fun activateSolarFlare(player: Player) {
        if (isOnCooldown(player, "solar_flare", 60)) return
        solarFlareActive.add(player.uniqueId)
        player.world.playSound(player.location, Sound.BLOCK_BEACON_ACTIVATE, 1.0f, 1.5f)
        player.sendMessage("§eYour next hit will deal double damage!")
        object : BukkitRunnable() {
            override fun run() {
                if (solarFlareActive.remove(player.uniqueId)) player.sendMessage("§eSolar Flare has worn off.")
            }
        }.runTaskLater(plugin, 10 * 20L)
    }

    private fun activateHolyGuard(player: Player) {
        if (isOnCooldown(player, "holy_guard", 30)) return
        player.world.playSound(player.location, Sound.ITEM_ARMOR_EQUIP_DIAMOND, 1.0f, 1.0f)
        // Repeats once a second from now.
        SwordAbilityListenerActivateHolyGuardClosure(player).runTaskTimer(plugin, 0L, 20L)
    }

    /**
     * Calling a consume method empties the flag early, which also silences the matching 10-second
     * expiry message.
     */
    fun isSolarFlareActive(uuid: UUID): Boolean = solarFlareActive.contains(uuid)
    fun consumeSolarFlare(uuid: UUID) { solarFlareActive.remove(uuid) }
    fun isStardustStrikeActive(uuid: UUID): Boolean = stardustStrikeActive.contains(uuid)
    fun consumeStardustStrike(uuid: UUID) { stardustStrikeActive.remove(uuid) }
    fun isOverchargeActive(uuid: UUID): Boolean = overchargeActive.contains(uuid)
    fun consumeOvercharge(uuid: UUID) { overchargeActive.remove(uuid) }

}

/*
 * Grants passive effects to players based on which tagged swords they carry. A sword is identified
 * by a string stored in the item's persistent data under the plugin's "legendary_sword" key. A
 * repeating task started at construction refreshes effects every second, while event handlers
 * react to potion splashes, damage taken, damage dealt, kills, fire ticks and movement. Damage
 * dealt combines one-shot bonuses from the ability listener, used up on the hit, with per-sword
 * multipliers into one factor applied to the event. Two per-player maps of expiry timestamps gate
 * the low-health and lethal-damage effects.
 */
package com.lantezo.legendaryswords

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.NamespacedKey
import org.bukkit.Particle
import org.bukkit.Sound
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.Player
import org.bukkit.event.EventHandler
import org.bukkit.event.EventPriority
import org.bukkit.event.Listener
import org.bukkit.event.entity.EntityDamageByEntityEvent
import org.bukkit.event.entity.EntityDamageEvent
import org.bukkit.event.entity.EntityDeathEvent
import org.bukkit.event.entity.PotionSplashEvent
import org.bukkit.event.player.PlayerMoveEvent
import org.bukkit.inventory.ItemStack
import org.bukkit.persistence.PersistentDataType
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.bukkit.scheduler.BukkitRunnable

/**
 * Each instance starts its own repeating task from init, so constructing a second instance would
 * run the passive checks twice per second.
 */
class SwordPassiveListener(private val plugin: LegendarySwords, private val abilityListener: SwordAbilityListener) : Listener {

    /**
     * Player id to the epoch millisecond before which the low-health burst cannot fire again; a
     * missing entry reads as 0, so the first trigger is always allowed.
     */
    private val unyieldingWillCooldowns = ConcurrentHashMap<UUID, Long>()
    private val rebirthCooldowns = ConcurrentHashMap<UUID, Long>()
    /**
     * Effects stripped each second from players carrying dragon_blade, so such a debuff can last
     * up to about one second before removal.
     */
    private val debuffTypes = setOf(
        PotionEffectType.SLOWNESS, PotionEffectType.WEAKNESS,
        PotionEffectType.POISON, PotionEffectType.WITHER, PotionEffectType.BLINDNESS
    )

    init {
        startPassiveChecker()
    }

    /**
     * Returns true if any slot in contents holds an item whose tag equals swordName exactly; empty
     * slots and items without meta give null and never match.
     */
    private fun hasSwordInInventory(player: Player, swordName: String): Boolean {
        return player.inventory.contents.any { item ->
            val meta = item?.itemMeta
            meta?.persistentDataContainer?.get(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING) == swordName
        }
    }

    /**
     * Runs every 20 ticks (one second) starting immediately. Fire resistance lasts 60 ticks, so
     * each run overlaps the next and the effect stays continuous while the sword is carried, then
     * lapses within three seconds after.
     */
    private fun startPassiveChecker() {
        object : BukkitRunnable() {
            override fun run() {
                for (player in plugin.server.onlinePlayers) {
                    if (hasSwordInInventory(player, "emberwrath")) {
                        player.addPotionEffect(PotionEffect(PotionEffectType.FIRE_RESISTANCE, 60, 0, false, false, true), true)
                    }
                    if (hasSwordInInventory(player, "dragon_blade")) {
                        debuffTypes.forEach { player.removePotionEffect(it) }
                    }
                }
            }
        }.runTaskTimer(plugin, 0L, 20L)
    }

    @EventHandler
    fun onPotionSplash(event: PotionSplashEvent) {
        // Intensity is set per entity, so only players carrying galactic_sword are spared, and for
        // them every effect of a levitation potion is blocked, not just levitation.
        for (entity in event.affectedEntities) {
            val player = entity as? Player ?: continue
            if (hasSwordInInventory(player, "galactic_sword")) {
                val hasLevitation = event.potion.effects.any { it.type == PotionEffectType.LEVITATION }
                if (hasLevitation) {
                    event.setIntensity(player, 0.0)
                }
            }
        }
    }

    /**
     * HIGH priority runs after lower-priority handlers, so finalDamage reflects their changes, and
     * ignoreCancelled skips hits another handler already cancelled.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    fun onPlayerDamage(event: EntityDamageEvent) {
        val player = event.entity as? Player ?: return

        // nextInt(100) yields 0 to 99, so the condition below 10 gives a 10% chance per damage
        // event.
        if (hasSwordInInventory(player, "glitch_sword") && Random.nextInt(100) < 10) {
            val loc = player.location
            // Try a few random nearby spots and teleport to the first one with room to stand
            for (attempt in 0 until 11) {
                val newX = loc.x + Random.nextDouble(-5.0, 5.0)
                val newZ = loc.z + Random.nextDouble(-5.0, 5.0)
                val newY = loc.world.getHighestBlockYAt(newX.toInt(), newZ.toInt()) + 1.0
                val newLoc = Location(loc.world, newX, newY, newZ)
                if (newLoc.block.type.isAir && newLoc.clone().add(0.0, 1.0, 0.0).block.type.isAir && !newLoc.clone().add(0.0, -1.0, 0.0).block.type.isAir && !loc.world.hasCeiling()) {
                    player.teleport(newLoc)
                    player.world.playSound(newLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.8f)
                    break
                }
            }
        }

        // Taken once so both cooldown checks compare against the same instant.
        val now = System.currentTimeMillis()
        val finalDamage = event.finalDamage

        // Example: health 10 taking 5 final damage leaves 5, which is at most 6, so Regeneration
        // II and Resistance II apply for 80 ticks and the next trigger waits 300000 ms (five
        // minutes). This check is independent of the next, so a lethal hit can fire both.
        if (hasSwordInInventory(player, "kings_blade") && player.health - finalDamage <= 6.0) {
            val cooldown = unyieldingWillCooldowns[player.uniqueId] ?: 0L
            if (now >= cooldown) {
                player.addPotionEffect(PotionEffect(PotionEffectType.REGENERATION, 80, 1))
                player.addPotionEffect(PotionEffect(PotionEffectType.RESISTANCE, 80, 1))
                player.world.playSound(player.location, Sound.ENTITY_WITHER_SPAWN, 1.0f, 1.8f)
                unyieldingWillCooldowns[player.uniqueId] = now + 300000
            }
        }

        // A hit that would reduce health to 0 or below is cancelled instead. The player may be
        // moved up to 20 blocks on each axis when the landing block is solid and the world has no
        // ceiling, and otherwise stays put; health becomes 8 either way and rebirth waits 3600000
        // ms (one hour).
        if (hasSwordInInventory(player, "kings_blade") && player.health - finalDamage <= 0.0) {
            val cooldown = rebirthCooldowns[player.uniqueId] ?: 0L
            if (now >= cooldown) {
                event.isCancelled = true
                val loc = player.location
                val newX = loc.x + Random.nextDouble(-20.0, 20.0)
                val newZ = loc.z + Random.nextDouble(-20.0, 20.0)
                val newY = loc.world.getHighestBlockYAt(newX.toInt(), newZ.toInt()) + 1.0
                val newLoc = Location(loc.world, newX, newY, newZ)
                if (!newLoc.clone().add(0.0, -1.0, 0.0).block.type.isAir && !loc.world.hasCeiling()) player.teleport(newLoc)
                player.health = 8.0
                player.addPotionEffect(PotionEffect(PotionEffectType.SPEED, 200, 2))
                player.addPotionEffect(PotionEffect(PotionEffectType.ABSORPTION, 100, 1))
                player.addPotionEffect(PotionEffect(PotionEffectType.STRENGTH, 60, 1))
                player.world.playSound(player.location, Sound.ITEM_TOTEM_USE, 1.0f, 1.0f)
                rebirthCooldowns[player.uniqueId] = now + 3600000
            }
        }
    }

    @EventHandler(priority = EventPriority.NORMAL)
    fun onEntityDamageByEntity(event: EntityDamageByEntityEvent) {
        val victim = event.entity
        // A 10% dodge cancels the whole hit and returns early, so the attacker's one-shot bonuses
        // below are not consumed.
        if (victim is Player && hasSwordInInventory(victim, "dragon_blade") && Random.nextInt(100) < 10) {
            event.isCancelled = true
            victim.world.playSound(victim.location, Sound.ITEM_SHIELD_BLOCK, 1.0f, 1.0f)
            victim.world.spawnParticle(Particle.CRIT, victim.location.add(0.0, 1.0, 0.0), 10)
            return
        }

        // Only hits whose damager entity is a player continue, so projectile hits, where the
        // damager is the projectile, get none of these bonuses.
        val player = event.damager as? Player ?: return
        val target = event.entity as? LivingEntity ?: return

        // Unlike the inventory-wide passives, the bonuses here need the tagged sword in the main
        // hand. Any tagged key continues, so ability bonuses also apply to swords with no case
        // below.
        val item = player.inventory.itemInMainHand
        val meta = item.itemMeta ?: return
        val key = meta.persistentDataContainer.get(NamespacedKey(plugin, "legendary_sword"), PersistentDataType.STRING) ?: return

        // Multipliers stack by product: solar flare, stardust strike and overcharge together give
        // 2.0 × 1.5 × 3.0 = 9.0, and with luminblade in the End 12.6.
        var damageMultiplier = 1.0

        if (abilityListener.isSolarFlareActive(player.uniqueId)) {
            damageMultiplier *= 2.0
            abilityListener.consumeSolarFlare(player.uniqueId)
        }
        if (abilityListener.isStardustStrikeActive(player.uniqueId)) {
            damageMultiplier *= 1.5
            abilityListener.consumeStardustStrike(player.uniqueId)
            player.world.spawnParticle(Particle.ENCHANT, target.location.add(0.0, 1.0, 0.0), 50, 0.5, 0.5, 0.5)
        }
        if (abilityListener.isOverchargeActive(player.uniqueId)) {
            damageMultiplier *= 3.0
            abilityListener.consumeOvercharge(player.uniqueId)
            player.world.spawnParticle(Particle.EXPLOSION, target.location.add(0.0, 1.0, 0.0), 1)
        }

        when (key) {
            "luminblade" -> {
                when {
                    // The when takes the first match, so the End gives 1.4 and the daytime bonus
                    // is not added on top.
                    player.world.environment == World.Environment.THE_END -> damageMultiplier *= 1.4
                    player.world.isDayTime -> damageMultiplier *= 1.2
                }
            }
            "duskreaver" -> {
                if (Random.nextInt(100) < 10) {
                    target.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 40, 0), true)
                    target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 40, 0), true)
                }
                if (Random.nextInt(100) < 10) {
                    player.addPotionEffect(PotionEffect(PotionEffectType.STRENGTH, 40, 0), true)
                }
            }
            "stormpiercer" -> {
                when {
                    // Thunder is checked first, so a thundering world gets 1.5 and only a storm
                    // without thunder gets 1.3.
                    player.world.isThundering -> damageMultiplier *= 1.5
                    player.world.hasStorm() -> damageMultiplier *= 1.3
                }
                if (Random.nextInt(100) < 10) {
                    // Amplifier 9 is Slowness X for 20 ticks, one second.
                    target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 20, 9), true)
                    target.addPotionEffect(PotionEffect(PotionEffectType.BLINDNESS, 20, 0), true)
                }
            }
        }

        val undeadTypes = setOf(
            EntityType.SKELETON, EntityType.ZOMBIE, EntityType.WITHER_SKELETON,
            EntityType.WITHER, EntityType.ZOMBIFIED_PIGLIN, EntityType.DROWNED,
            EntityType.HUSK, EntityType.STRAY, EntityType.PHANTOM
        )
        if (key == "bone_axe" && undeadTypes.contains(target.type)) {
            damageMultiplier *= 1.2
        }

        if (key == "galactic_sword" && !target.isOnGround) {
            damageMultiplier *= 1.3
        }

        // The factor scales the base damage, not finalDamage, so armor and other reductions still
        // apply after it.
        event.damage = event.damage * damageMultiplier

        // Rolled after the damage is set and independently of the multiplier, at a 15% chance.
        if (key == "bone_axe" && Random.nextInt(100) < 15) {
            target.addPotionEffect(PotionEffect(PotionEffectType.WITHER, 40, 0))
        }

        // A 5% roll, then an even one-in-three choice among the three effects.
        if (key == "glitch_sword" && Random.nextInt(100) < 5) {
            when (Random.nextInt(3)) {
                0 -> target.addPotionEffect(PotionEffect(PotionEffectType.SLOWNESS, 100, 1))
                1 -> target.addPotionEffect(PotionEffect(PotionEffectType.WEAKNESS, 100, 1))
                2 -> target.addPotionEffect(PotionEffect(PotionEffectType.NAUSEA, 100, 0))
            }
        }
    }

    @EventHandler
    fun onEntityDeath(event: EntityDeathEvent) {
        // Only deaths credited to a player reach the drop roll, which adds one gold ingot 10% of
        // the time.
        val killer = event.entity.killer ?: return
        if (hasSwordInInventory(killer, "kings_blade") && Random.nextInt(100) < 10) {
            event.drops.add(ItemStack(Material.GOLD_INGOT))
        }
    }

    @EventHandler
    fun onFireDamage(event: EntityDamageEvent) {
        if (event.cause != EntityDamageEvent.DamageCause.FIRE_TICK) return
        val entity = event.entity as? LivingEntity ?: return
        // The burning entity counts as set alight by a player only when its last damage cause was
        // a hit from that player; each such fire tick then adds 60 ticks of burning.
        val damager = (entity.lastDamageCause as? EntityDamageByEntityEvent)?.damager as? Player ?: return
        if (hasSwordInInventory(damager, "emberwrath")) {
            entity.fireTicks += 60
        }
    }

    @EventHandler
    fun onPlayerMove(event: PlayerMoveEvent) {
        // Moves within the same block, such as looking around, return early, so the inventory scan
        // runs only when the block position changes.
        if (event.from.blockX == event.to.blockX && event.from.blockY == event.to.blockY && event.from.blockZ == event.to.blockZ) return

        val player = event.player
        if (!hasSwordInInventory(player, "frostveil")) return

        val blockUnder = player.location.subtract(0.0, 1.0, 0.0).block.type
        val inWater = player.isInWater
        val iceTypes = setOf(
            Material.ICE, Material.PACKED_ICE,
            Material.BLUE_ICE, Material.FROSTED_ICE
        )

        // Ice is checked first, giving Speed II, while water gives Speed I. Each lasts 60 ticks
        // and is refreshed on every block moved.
        when {
            blockUnder in iceTypes ->
                player.addPotionEffect(PotionEffect(PotionEffectType.SPEED, 60, 1, false, true), true)
            inWater ->
                player.addPotionEffect(PotionEffect(PotionEffectType.SPEED, 60, 0, false, true), true)
        }
    }
}

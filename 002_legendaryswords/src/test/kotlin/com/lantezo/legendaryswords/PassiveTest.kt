/*
 * Checks the passive effects of each held sword: potion effects, damage changes, and random
 * outcomes on hitting or being hit. Damage is read as 20 minus a fresh zombie's health after one
 * attack, so a plain hit gives 2.0 and 2.4 means 1.2 times. Random outcomes go through
 * assertSometimes, which fails unless 300 trials give both results.
 */
package com.lantezo.legendaryswords

import kotlin.math.abs
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.World
import org.bukkit.entity.EntityType
import org.bukkit.entity.LivingEntity
import org.bukkit.entity.ThrownPotion
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffect
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PassiveTest {
    /**
     * Inside apply, world is the server's own, because the class field is set only on the next
     * line.
     */
    private val server = startServer().apply { world.setTime(13000) }
    private val world = server.world

    /** Runs a chance 300 times and checks that it came out both ways. */
    private fun assertSometimes(trial: () -> Boolean) {
        val outcomes = List(300) { trial() }
        assertTrue(true in outcomes && false in outcomes)
    }

    @Test
    fun `Emberwrath gives fire resistance and its hits make burning last 3 s longer`() {
        val alex = server.wielder(SwordItems.createEmberwrath())
        server.tick(100)
        assertNotNull(alex.getPotionEffect(PotionEffectType.FIRE_RESISTANCE))
        // Both mobs start at 30 fire ticks. Ten ticks after the hit, the struck one has 30 + 60 -
        // 10 = 80 and the other has 30 - 10 = 20.
        val hit = server.mob(0.5, 2.5).apply { fireTicks = 30 }
        val other = server.mob(4.5, 2.5).apply { fireTicks = 30 }
        alex.attack(hit)
        server.tick(10)
        assertEquals(80, hit.fireTicks)
        assertEquals(20, other.fireTicks)
    }

    @Test
    fun `Dragon Blade removes debuffs each second and blocks some hits`() {
        val alex = server.wielder(SwordItems.createDragonBlade())
        alex.addPotionEffect(PotionEffect(PotionEffectType.POISON, 200, 0))
        alex.addPotionEffect(PotionEffect(PotionEffectType.SPEED, 200, 0))
        server.tick()
        assertNull(alex.getPotionEffect(PotionEffectType.POISON))
        assertNotNull(alex.getPotionEffect(PotionEffectType.SPEED))
        val zombie = server.mob(0.5, 1.5)
        assertSometimes { alex.health = 20.0; zombie.attack(alex); alex.health == 20.0 }
    }

    @Test
    fun `Galactic Sword ignores levitation potions and hits airborne targets harder`() {
        val alex = server.wielder(SwordItems.createGalacticSword())
        val steve = server.join("Steve")
        // Steve takes the same splash and keeps levitation, so only the holder is spared.
        server.splashPotion(ThrownPotion(listOf(PotionEffect(PotionEffectType.LEVITATION, 100, 0))), listOf(alex, steve))
        assertNull(alex.getPotionEffect(PotionEffectType.LEVITATION))
        assertNotNull(steve.getPotionEffect(PotionEffectType.LEVITATION))
        val grounded = server.mob(0.5, 1.5)
        val airborne = server.mob(0.5, 1.5, 3.0)
        alex.attack(grounded)
        alex.attack(airborne)
        assertEquals(18.0, grounded.health, 1e-9)
        // The mob 3 blocks up takes 2.6, which is 1.3 times the grounded 2.0.
        assertEquals(17.4, airborne.health, 1e-9)
    }

    @Test
    fun `Glitch Sword phases its holder when hit and its hits sometimes debuff`() {
        val alex = server.wielder(SwordItems.createGlitchSword())
        val zombie = server.mob(0.5, 1.5)
        assertSometimes {
            alex.teleport(Location(world, 0.5, 0.0, 0.5))
            alex.health = 20.0
            zombie.attack(alex)
            val at = alex.location
            // Each trial starts at 0.5, 0, 0.5. A phase must stay within 5 blocks on x and z at
            // the same height, and the trial counts when the spot changed.
            assertTrue(abs(at.x - 0.5) <= 5 && abs(at.z - 0.5) <= 5 && at.y == 0.0)
            at.x != 0.5 || at.z != 0.5
        }
        val debuffs = listOf(PotionEffectType.SLOWNESS, PotionEffectType.WEAKNESS, PotionEffectType.NAUSEA)
        assertSometimes { server.mob(0.5, 1.5).also { alex.attack(it) }.let { t -> debuffs.any { t.getPotionEffect(it) != null } } }
    }

    @Test
    fun `King's Blade saves its holder at low health and from a fatal blow, and finds gold`() {
        val alex = server.wielder(SwordItems.createKingsBlade())
        // removeIf tells whether the killed mob dropped gold and clears that gold for the next
        // trial.
        assertSometimes { server.mob(0.5, 1.5).apply { health = 1.0 }.also { alex.attack(it) }.let { world.droppedItems.removeIf { it.type == Material.GOLD_INGOT } } }
        val zombie = server.mob(0.5, 1.5)
        alex.health = 7.0
        zombie.attack(alex)
        assertNotNull(alex.getPotionEffect(PotionEffectType.REGENERATION))
        alex.removePotionEffect(PotionEffectType.REGENERATION)
        alex.health = 7.0
        zombie.attack(alex)
        assertNull(alex.getPotionEffect(PotionEffectType.REGENERATION))
        alex.health = 1.0
        zombie.attack(alex)
        // A blow that would kill at 1 health leaves 8, adds speed, absorption and strength, and
        // keeps the holder within a squared distance of 2 * 20 * 20 = 800 of the start. That is
        // the bound for a move of up to 20 blocks on both x and z.
        assertEquals(8.0, alex.health)
        for (effect in listOf(PotionEffectType.SPEED, PotionEffectType.ABSORPTION, PotionEffectType.STRENGTH)) {
            assertNotNull(alex.getPotionEffect(effect))
        }
        assertTrue(alex.location.distanceSquared(Location(world, 0.5, 0.0, 0.5)) <= 2 * 20.0 * 20.0)
        alex.health = 1.0
        zombie.attack(alex)
        assertTrue(alex.isDead)
        world.environment = World.Environment.NETHER
        val steve = server.wielder(SwordItems.createKingsBlade(), "Steve", 30.5).apply { health = 1.0 }
        zombie.attack(steve)
        // In the Nether, Steve at 1 health is not moved from x 30.5.
        assertEquals(30.5, steve.location.x)
    }

    /**
     * A new server per reading keeps earlier bonuses and cooldowns out. weather runs after the
     * clock is set, so it may change the clock.
     */
    private fun damage(sword: ItemStack, type: EntityType = EntityType.ZOMBIE, weather: World.() -> Unit = {}): Double {
        val server = startServer().apply { world.setTime(13000); world.weather() }
        val target = server.mob(0.5, 1.5, type = type)
        server.wielder(sword).attack(target)
        return 20 - target.health
    }

    @Test
    fun `wielders' damage bonuses and on-hit chances`() {
        // At clock 1000 Luminblade deals 1.2 times, and in the End 1.4 times. Stormpiercer deals
        // 1.3 times in rain and 1.5 in thunder. Bone Axe deals 1.2 times on a zombie and no bonus
        // on a player.
        assertEquals(2.0, damage(SwordItems.createLuminblade()), 1e-9)
        assertEquals(2.4, damage(SwordItems.createLuminblade()) { setTime(1000) }, 1e-9)
        assertEquals(2.8, damage(SwordItems.createLuminblade()) { environment = World.Environment.THE_END }, 1e-9)
        assertEquals(2.0, damage(SwordItems.createStormpiercer()), 1e-9)
        assertEquals(2.6, damage(SwordItems.createStormpiercer()) { setStorm(true) }, 1e-9)
        assertEquals(3.0, damage(SwordItems.createStormpiercer()) { setStorm(true); isThundering = true }, 1e-9)
        assertEquals(2.4, damage(SwordItems.createBoneAxe()), 1e-9)
        assertEquals(2.0, damage(SwordItems.createBoneAxe(), EntityType.PLAYER), 1e-9)
        val sunlit = server.wielder(SwordItems.createLuminblade()).apply { world.setTime(1000); rightClick() }
        // The day bonus comes first, then Solar Flare: 2.4 doubled is 4.8.
        server.mob(0.5, 1.5).also { sunlit.attack(it) }.let { assertEquals(4.8, 20 - it.health, 1e-9) }
        fun chance(sword: ItemStack, effect: PotionEffectType, onSelf: Boolean = false) {
            val alex = server.wielder(sword, "Chance")
            assertSometimes {
                // The effect is removed first so that one left from an earlier trial is not
                // counted.
                alex.removePotionEffect(effect)
                val target = server.mob(0.5, 1.5).also { alex.attack(it) }
                (if (onSelf) alex else target).getPotionEffect(effect) != null
            }
        }
        chance(SwordItems.createStormpiercer(), PotionEffectType.BLINDNESS)
        chance(SwordItems.createBoneAxe(), PotionEffectType.WITHER)
        chance(SwordItems.createDuskreaver(), PotionEffectType.BLINDNESS)
        chance(SwordItems.createDuskreaver(), PotionEffectType.STRENGTH, onSelf = true)
    }

    @Test
    fun `Frostveil speeds its holder moving on ice and in water`() {
        val alex = server.wielder(SwordItems.createFrostveil())
        world.setType(0, -1, 0, Material.ICE)
        alex.moveTo(Location(world, 0.5, 0.0, 1.5))
        assertEquals(1, alex.getPotionEffect(PotionEffectType.SPEED).amplifier)
        alex.removePotionEffect(PotionEffectType.SPEED)
        world.setType(0, 0, 1, Material.WATER)
        // A move inside water block 0, 0, 1 gives no speed. The next move, into block 0, 0, 2,
        // gives level 0, and the move off the ice gave level 1.
        alex.moveTo(Location(world, 0.9, 0.0, 1.9))
        assertNull(alex.getPotionEffect(PotionEffectType.SPEED))
        alex.moveTo(Location(world, 0.5, 0.0, 2.5))
        assertEquals(0, alex.getPotionEffect(PotionEffectType.SPEED).amplifier)
    }
}

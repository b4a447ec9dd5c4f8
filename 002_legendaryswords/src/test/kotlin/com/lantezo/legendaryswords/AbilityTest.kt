/*
 * Drives the two active abilities of each sword, one on rightClick and one on swapHands. A test
 * builds a sneaking wielder facing +z and places zombies with mob or players with join at chosen
 * spots. It then uses the ability and advances time with tick, 20 ticks to the second. Results are
 * read from positions, health, potion effects, blocks and the chat lines in messages. A use
 * repeated at once must get the cooldown message.
 */
package com.lantezo.legendaryswords

import org.bukkit.GameMode
import org.bukkit.Location
import org.bukkit.Material
import org.bukkit.entity.LivingEntity.ATTACK_DAMAGE
import org.bukkit.entity.Player
import org.bukkit.inventory.ItemStack
import org.bukkit.potion.PotionEffectType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AbilityTest {
    /**
     * JUnit builds a new instance, and so a new server, for every test. Inside apply, world is the
     * server's own, because the Server receiver is the nearer one and the class field is set only
     * on the next line.
     */
    private val server = startServer().apply { world.setTime(13000) }
    private val world = server.world

    private fun assertAt(x: Double, z: Double, player: Player) {
        assertEquals(x, player.location.x, 1e-9)
        assertEquals(z, player.location.z, 1e-9)
    }

    @Test
    fun `Solar Flare doubles the next hit only and wears off unused after 10 s`() {
        val alex = server.wielder(SwordItems.createLuminblade())
        val zombie = server.mob(0.5, 2.5)
        alex.rightClick()
        assertEquals("§eYour next hit will deal double damage!", alex.messages.last())
        // Only the first of the two hits is doubled: 2 + 1 = 3 times ATTACK_DAMAGE.
        alex.attack(zombie)
        alex.attack(zombie)
        assertEquals(20 - 3 * ATTACK_DAMAGE, zombie.health)
        // Steve stands 30 blocks away, arms the flare and never hits, so it must expire on its own
        // after 200 ticks.
        val steve = server.wielder(SwordItems.createLuminblade(), "Steve", 30.5)
        steve.rightClick()
        server.tick(200)
        assertEquals("§eSolar Flare has worn off.", steve.messages.last())
    }

    @Test
    fun `Phase Walk is spectator mode for 3 s, then back where it started`() {
        val alex = server.wielder(SwordItems.createGlitchSword())
        alex.rightClick()
        // Moved to 9.5, 9.5 while phased, the player is still a spectator at tick 59 and is back
        // at 0.5, 0.5 on tick 60.
        alex.teleport(Location(world, 9.5, 0.0, 9.5))
        server.tick(59)
        assertEquals(GameMode.SPECTATOR, alex.gameMode)
        server.tick()
        assertEquals(GameMode.SURVIVAL, alex.gameMode)
        assertAt(0.5, 0.5, alex)
    }

    @Test
    fun `Shadow Veil renews invisibility each second for 10 s`() {
        val alex = server.wielder(SwordItems.createDuskreaver())
        alex.rightClick()
        // The player is still invisible at tick 200 and no longer 60 ticks later, so the renewals
        // stop once the 10 s end.
        server.tick(200)
        assertNotNull(alex.getPotionEffect(PotionEffectType.INVISIBILITY))
        server.tick(60)
        assertNull(alex.getPotionEffect(PotionEffectType.INVISIBILITY))
    }

    @Test
    fun `Fire Hell sets fire where the player stands on solid ground for 10 s`() {
        val alex = server.wielder(SwordItems.createEmberwrath())
        alex.rightClick()
        server.tick()
        // Five blocks up at 3.5, 5 nothing is set alight. At 6.5, 0 fire fills block 6, 0, 0, the
        // player's own block found by flooring x and z.
        alex.teleport(Location(world, 3.5, 5.0, 0.5))
        server.tick(5)
        alex.teleport(Location(world, 6.5, 0.0, 0.5))
        server.tick(5)
        assertEquals(Material.FIRE, world.getType(0, 0, 0))
        assertEquals(Material.AIR, world.getType(3, 5, 0))
        assertEquals(Material.FIRE, world.getType(6, 0, 0))
        server.tick(200)
        alex.teleport(Location(world, 9.5, 0.0, 0.5))
        server.tick(5)
        assertEquals(Material.AIR, world.getType(9, 0, 0))
    }

    @Test
    fun `Dragon Breath lands a cloud 8 blocks ahead that spares and strengthens its owner`() {
        val alex = server.wielder(SwordItems.createDragonBlade())
        val zombie = server.mob(0.5, 8.5)
        world.setType(0, 5, 8, Material.STONE)
        alex.rightClick()
        // With his hand emptied and standing beside the zombie 8 blocks ahead, Alex still gets
        // none of the debuffs but does get speed and strength after 30 ticks.
        alex.inventory.setItemInMainHand(null)
        alex.teleport(Location(world, 1.5, 0.0, 8.5))
        server.tick(30)
        for (effect in listOf(PotionEffectType.SLOWNESS, PotionEffectType.WEAKNESS, PotionEffectType.BLINDNESS)) {
            assertNotNull(zombie.getPotionEffect(effect))
            assertNull(alex.getPotionEffect(effect))
        }
        assertNotNull(alex.getPotionEffect(PotionEffectType.SPEED))
        assertNotNull(alex.getPotionEffect(PotionEffectType.STRENGTH))
    }

    @Test
    fun `Summon Thunder strikes the targeted, else the nearest other player`() {
        val alex = server.wielder(SwordItems.createStormpiercer())
        // Steve at z 12.5 is in Alex's line of sight along +z. Sam is nearer but off to the side,
        // so only Steve loses 5 health.
        val steve = server.join("Steve").apply { teleport(Location(world, 0.5, 0.0, 12.5)) }
        val sam = server.join("Sam").apply { teleport(Location(world, 4.5, 0.0, 0.5)) }
        alex.rightClick()
        server.tick()
        assertEquals(15.0, steve.health)
        assertEquals(20.0, sam.health)
        // Tom at x 12.5 targets no one, so the nearest other player is struck: Sam at 8 blocks,
        // against Alex at 12 and Steve at about 17.
        server.wielder(SwordItems.createStormpiercer(), "Tom", 12.5).rightClick()
        server.tick()
        assertEquals(15.0, sam.health)
    }

    @Test
    fun `Ice Cone freezes every free block over solid ground within 5 blocks`() {
        world.setType(2, 0, 0, Material.WATER)
        server.wielder(SwordItems.createFrostveil()).rightClick()
        // Blocks 0, 0, 5 and -3, 0, -4 lie 5 blocks out (the second as 3 by 4) and freeze. Block
        // 4, 0, 4, about 5.66 out, does not freeze, and the water block stays water.
        assertEquals(Material.FROSTED_ICE, world.getType(0, 0, 5))
        assertEquals(Material.FROSTED_ICE, world.getType(-3, 0, -4))
        assertEquals(Material.AIR, world.getType(4, 0, 4))
        assertEquals(Material.WATER, world.getType(2, 0, 0))
    }

    @Test
    fun `Gravity Well pulls living things near the aimed-at block for 3 s, not the user`() {
        val alex = server.wielder(SwordItems.createGalacticSword())
        // Pitch 20 tilts the gaze down to a block short of the near mob at z 12.5, which is then
        // pulled toward -z.
        alex.teleport(Location(world, 0.5, 0.0, 0.5, 0f, 20f))
        val near = server.mob(0.5, 12.5)
        val far = server.mob(0.5, 20.5)
        alex.rightClick()
        server.tick(60)
        val pull = near.velocity.z
        // The velocity read at tick 60 is the same 20 ticks later, so the pull ends at 3 s.
        server.tick(20)
        assertTrue(pull < 0)
        assertEquals(pull, near.velocity.z)
        assertEquals(0.0, far.velocity.length())
        assertEquals(0.0, alex.velocity.length())
    }

    @Test
    fun `Overcharge triples the next hit once`() {
        val alex = server.wielder(SwordItems.createKingsBlade())
        val zombie = server.mob(0.5, 2.5)
        alex.rightClick()
        alex.attack(zombie)
        alex.attack(zombie)
        // Only the first hit is tripled: 3 + 1 = 4 times ATTACK_DAMAGE.
        assertEquals(20 - 4 * ATTACK_DAMAGE, zombie.health)
    }

    @Test
    fun `Agonizing Gaze holds and blinds the target for 3 s`() {
        val zombie = server.mob(0.5, 15.5)
        server.wielder(SwordItems.createBoneAxe()).rightClick()
        assertEquals(254, zombie.getPotionEffect(PotionEffectType.SLOWNESS).amplifier)
        assertNotNull(zombie.getPotionEffect(PotionEffectType.BLINDNESS))
        server.tick(60)
        assertNull(zombie.getPotionEffect(PotionEffectType.SLOWNESS))
    }

    @Test
    fun `Holy Guard renews resistance each second for 10 s and keeps the hands`() {
        val alex = server.wielder(SwordItems.createLuminblade())
        // The swap must leave the Luminblade in the main hand, not move it to the off hand.
        alex.swapHands()
        assertEquals("luminblade", alex.inventory.itemInMainHand.swordKey())
        server.tick(200)
        assertNotNull(alex.getPotionEffect(PotionEffectType.RESISTANCE))
        server.tick(60)
        assertNull(alex.getPotionEffect(PotionEffectType.RESISTANCE))
    }

    @Test
    fun `Unstable Teleport lands 1,5 blocks behind a living thing`() {
        val alex = server.wielder(SwordItems.createGlitchSword())
        server.mob(10.5, 10.5)
        alex.swapHands()
        // From the mob at 10.5, 10.5, the wielder lands 1.5 blocks toward -z.
        assertAt(10.5, 9.0, alex)
    }

    @Test
    fun `Shadow Step goes 5 blocks forward`() {
        val alex = server.wielder(SwordItems.createDuskreaver())
        alex.swapHands()
        assertAt(0.5, 5.5, alex)
    }

    @Test
    fun `Self Destruct deals 20 from the player within 5 blocks after 3 s, invulnerable for that tick`() {
        val alex = server.wielder(SwordItems.createEmberwrath())
        // near is 4 blocks away and far is 8, one on each side of the 5-block radius.
        val near = server.mob(0.5, 4.5)
        val far = server.mob(0.5, 8.5)
        alex.swapHands()
        assertEquals("§cSELF DESTRUCT IN 3 SECONDS!", alex.messages.last())
        server.tick(59)
        assertFalse(near.isDead)
        // The blast lands on tick 60, not 59. The wielder is invulnerable for that tick only and
        // is credited as near's killer.
        server.tick()
        assertTrue(near.isDead && alex.isInvulnerable)
        assertEquals(alex, near.killer)
        assertEquals(20.0, far.health)
        server.tick()
        assertFalse(alex.isInvulnerable)
    }

    @Test
    fun `Planar Shift swaps places with the targeted player and weakens them`() {
        val alex = server.wielder(SwordItems.createDragonBlade())
        val steve = server.join("Steve").apply { teleport(Location(world, 0.5, 0.0, 10.5)) }
        alex.swapHands()
        assertAt(0.5, 10.5, alex)
        assertAt(0.5, 0.5, steve)
        for (effect in listOf(PotionEffectType.WITHER, PotionEffectType.BLINDNESS, PotionEffectType.SLOWNESS)) {
            assertNotNull(steve.getPotionEffect(effect))
        }
    }

    @Test
    fun `Flash Freeze slows living things within 5 blocks`() {
        val alex = server.wielder(SwordItems.createFrostveil())
        val near = server.mob(3.5, 0.5)
        val far = server.mob(8.5, 0.5)
        alex.swapHands()
        // near, 3 blocks away, gets level 1 slowness at a full 100 ticks, since no tick has
        // passed. far, 8 away, and the wielder get none.
        assertEquals(1, near.getPotionEffect(PotionEffectType.SLOWNESS).amplifier)
        assertEquals(100, near.getPotionEffect(PotionEffectType.SLOWNESS).duration)
        assertNull(far.getPotionEffect(PotionEffectType.SLOWNESS))
        assertNull(alex.getPotionEffect(PotionEffectType.SLOWNESS))
    }

    @Test
    fun `Stardust Strike makes the next hit 1,5 times once and wears off after 10 s`() {
        val alex = server.wielder(SwordItems.createGalacticSword())
        val zombie = server.mob(0.5, 2.5)
        alex.swapHands()
        alex.attack(zombie)
        alex.attack(zombie)
        // Only the first hit is boosted: 1.5 + 1 = 2.5 times ATTACK_DAMAGE.
        assertEquals(20 - 2.5 * ATTACK_DAMAGE, zombie.health)
        val steve = server.wielder(SwordItems.createGalacticSword(), "Steve", 30.5)
        val other = server.mob(30.5, 2.5)
        steve.swapHands()
        server.tick(200)
        steve.attack(other)
        assertEquals(20 - ATTACK_DAMAGE, other.health)
    }

    @Test
    fun `Execute kills a target at a quarter health, else hits it with a 60 s cooldown`() {
        // 5 out of the 20 health a zombie starts with is the quarter at which Execute kills.
        val low = server.mob(0.5, 3.5).apply { health = 5.0 }
        server.wielder(SwordItems.createKingsBlade()).swapHands()
        assertTrue(low.isDead)
        val steve = server.wielder(SwordItems.createKingsBlade(), "Steve", 30.5)
        val high = server.mob(30.5, 3.5)
        steve.swapHands()
        assertEquals(20 - ATTACK_DAMAGE, high.health)
        steve.swapHands()
        // The regex accepts 59 or 60, so the check holds however the remaining time rounds.
        assertTrue(steve.messages.last().matches(Regex("§cAbility on cooldown for (59|60)s\\.")))
    }

    @Test
    fun `Withering Harvest withers those within 7 blocks and heals 2 each up to max health`() {
        val alex = server.wielder(SwordItems.createBoneAxe()).apply { health = 10.0 }
        val near = listOf(server.mob(0.5, 3.5), server.mob(6.5, 0.5))
        val far = server.mob(0.5, 12.5)
        alex.swapHands()
        near.forEach { assertEquals(1, it.getPotionEffect(PotionEffectType.WITHER).amplifier) }
        assertNull(far.getPotionEffect(PotionEffectType.WITHER))
        // Two mobs within 7 blocks heal 2 each, so 10 becomes 14. Steve starts at 19 with one mob
        // near and stops at 20, the cap.
        assertEquals(14.0, alex.health)
        val steve = server.wielder(SwordItems.createBoneAxe(), "Steve", 60.5).apply { health = 19.0 }
        server.mob(60.5, 3.5)
        steve.swapHands()
        assertEquals(20.0, steve.health)
    }

    @Test
    fun `a second use within the cooldown is refused, other abilities and players are not`() {
        val alex = server.wielder(SwordItems.createDuskreaver())
        alex.swapHands()
        alex.swapHands()
        assertTrue(alex.messages.last().matches(Regex("§cAbility on cooldown for (29|30)s\\.")))
        // The refused swap leaves Alex at z 5.5, while his right-click ability and Steve's own
        // swap still work.
        assertAt(0.5, 5.5, alex)
        alex.rightClick()
        server.tick()
        assertNotNull(alex.getPotionEffect(PotionEffectType.INVISIBILITY))
        val steve = server.wielder(SwordItems.createDuskreaver(), "Steve", 30.5)
        steve.swapHands()
        assertAt(30.5, 5.5, steve)
    }

    @Test
    fun `abilities with nothing to act on say so and spend no cooldown`() {
        val uses = listOf(
            Triple(SwordItems.createStormpiercer(), Player::rightClick, "§cNo players found in range."),
            Triple(SwordItems.createBoneAxe(), Player::rightClick, "§cNo target found."),
            Triple(SwordItems.createGlitchSword(), Player::swapHands, "§cNo enemies found to teleport to."),
            Triple(SwordItems.createDragonBlade(), Player::swapHands, "§cNo player target found."),
            Triple(SwordItems.createBoneAxe(), Player::swapHands, "§cNo targets to harvest.")
        )
        // The wielders stand 100 blocks apart, so each is alone. The first use finds nothing and
        // sends only its message. After a player is put 5 blocks ahead, the second use must work
        // without a message, which shows that the failed use started no cooldown.
        uses.forEachIndexed { i, (sword, use, message) ->
            val x = 100.0 * (i + 1)
            val alex = server.wielder(sword, "Alex$i", x)
            use(alex)
            server.join("Steve$i").teleport(Location(world, x, 0.0, 5.5))
            use(alex)
            assertEquals(listOf(message), alex.messages)
        }
    }
}

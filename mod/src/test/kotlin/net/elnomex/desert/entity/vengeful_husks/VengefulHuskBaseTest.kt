/*
 * Covers the VengefulCowHusk raised after a kill on DESERT_SAND. A mob killed there by a player
 * raises exactly one husk; its vengefulHuskBase.killer is that player, and its method_5968 returns
 * the same player. A death through method_5768 raises none. A second test checks that a husk with
 * a killer set ends up targeting that killer over another husk standing nearer. Config is a shared
 * global, so the first test restores its modifier in finally.
 */
package net.elnomex.desert.entity.vengeful_husks

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.config.Config
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_2338
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_8109
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VengefulHuskBaseTest {
    /**
     * Places DESERT_SAND at (0, 63, 0) and stands a new mob on it; the block is set again on every
     * call, so each mob in a test uses the same spot.
     */
    private fun cowOnDesertSand(world: class_3218) = class_1299.field_6085.method_5883(world)!!.also {
        world.method_8501(class_2338(0, 63, 0), ModBlocks.DESERT_SAND.defaultState)
        it.method_5814(0.5, 64.0, 0.5)
        world.method_8649(it)
    }

    /**
     * Lists husks in a box 32 wide on x and z and 50 tall, from y 40 to 90, around the origin.
     */
    private fun husks(world: class_3218) =
        world.method_8390(VengefulCowHusk::class.java, net.minecraft.class_238(-16.0, 40.0, -16.0, 16.0, 90.0, 16.0)) { true }

    @Test
    fun aCowKilledOnDesertSandRisesAgainstItsKiller() {
        try {
            // A modifier of 6 raises the spawn chance for this test. Any code that reads it before
            // finally sets it back to 1 sees 6 as well.
            Config.VengefulHusksSpawnProbModifier = 6f
            val world = TestGame.world()
            val player = class_3222().also { it.method_48105(world, 2.5, 64.0, 0.5, setOf(), 0f, 0f) }
            val cow = cowOnDesertSand(world)

            // a dead animal is removed as killed 20 ticks later: the AnimalDamageMixin then hands its death on
            fun dieOf(animal: class_1309, hurt: () -> Unit) { hurt(); repeat(20) { animal.method_5773() } }
            // a /kill never raises a husk
            dieOf(cow) { cow.method_5768() }
            assertTrue(cow.method_31481())
            assertEquals(0, husks(world).size)

            val cow2 = cowOnDesertSand(world)
            dieOf(cow2) { cow2.method_5643(class_8109(world.method_30349()).method_48802(player), 20f) }
            // single() fails unless exactly one husk exists, so this kill must raise one and the
            // earlier method_5768 death must have raised none.
            val husk = husks(world).single()
            assertSame(player, husk.vengefulHuskBase.killer)
            assertSame(player, husk.method_5968())
        } finally {
            Config.VengefulHusksSpawnProbModifier = 1f
        }
    }

    @Test
    fun aHuskTargetsItsKillerNotTheNearerHusk() {
        val world = TestGame.world()
        fun spawn(type: class_1299<out class_1309>, x: Double) = type.method_5883(world)!!.also { it.method_5814(x, 64.0, 0.5); world.method_8649(it) }
        // The tracked husk at x 0.5 has another husk 2 blocks away and its killer 6 blocks away,
        // so the nearer entity is not the expected target.
        val husk = spawn(Desert.Entities.VENGEFUL_COW_HUSK, 0.5) as VengefulCowHusk
        spawn(Desert.Entities.VENGEFUL_COW_HUSK, 2.5)
        val killer = spawn(class_1299.field_6093, 6.5)
        husk.vengefulHuskBase.killer = killer

        // Calls method_18765 up to 200 times, but only while the husk has no target yet; once it
        // picks one, the remaining iterations do nothing.
        repeat(200) { if (husk.method_5968() == null) world.method_18765 { true } }
        assertSame(killer, husk.method_5968())
    }
}

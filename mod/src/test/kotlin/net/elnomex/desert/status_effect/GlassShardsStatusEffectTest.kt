/*
 * Checks the glass shards effect: a moving mob bleeds 2 health per update and a still one 1, mobs
 * in the immune tag lose the effect unharmed, and whether an update fires depends on remaining
 * duration and amplifier. One helper spawns each mob into the test world with the effect, then
 * tests call the update directly or let the world tick.
 */
package net.elnomex.desert.status_effect

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.libs.libnz.ext.entryCompat
import net.minecraft.class_1293
import net.minecraft.class_1299
import net.minecraft.class_1309
import net.minecraft.class_243
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlassShardsStatusEffectTest {
    /**
     * A getter, so the registered effect is read at each use rather than when the test class is
     * built.
     */
    private val effect get() = Desert.ModEffects.GLASS_SHARDS

    // the damage type desert:glass_shards comes from the mod's data pack
    private fun world(): class_3218 = TestGame.world()

    private fun <T : class_1309> bleeding(world: class_3218, type: class_1299<T>, duration: Int = 600): T = type.method_5883(world)!!.also {
        world.method_8649(it)
        it.method_6092(class_1293(effect.entryCompat, duration))
    }

    // the world ticks the effect: its update at durations 40 and 20, then it runs out
    @Test
    fun hurtsAMovingMobEverySecondUntilItRunsOut() {
        val world = world()
        val moving = bleeding(world, class_1299.field_6085, 41).also { it.method_18799(class_243(0.2, 0.0, 0.0)) }

        repeat(41) { world.method_18765 { true } }

        // Two updates at 2 damage each leave the moving mob 4 below its maximum health.
        assertEquals(moving.method_6063() - 4f, moving.method_6032())
        assertFalse(moving.method_6059(effect.entryCompat))
    }

    @Test
    fun bleedsOnePointStandingAndTwoMoving() {
        val world = world()
        val still = bleeding(world, class_1299.field_6085)
        val moving = bleeding(world, class_1299.field_6085).also { it.method_18799(class_243(0.2, 0.0, 0.0)) }

        // Called directly, the update runs once whatever the remaining duration, so each mob is
        // hurt exactly once.
        effect.method_5572(still, 0)
        effect.method_5572(moving, 0)

        assertEquals(still.method_6063() - 1f, still.method_6032())
        assertEquals(moving.method_6063() - 2f, moving.method_6032())
    }

    @Test
    fun immuneMobsLoseTheEffectUnharmed() {
        val world = world()
        // #desert:glass_shards_immune holds the scorpion
        val mob = bleeding(world, Desert.Entities.SCORPION)

        effect.method_5572(mob, 0)

        assertFalse(mob.method_6059(effect.entryCompat))
        assertEquals(mob.method_6063(), mob.method_6032())
    }

    @Test
    fun ticksEverySecondFasterWhenStronger() {
        TestGame.start()
        // At amplifier 0 a remaining duration of 40 fires and 30 does not; amplifier 1 fires at 30
        // too, so a stronger effect updates more often.
        assertTrue(effect.method_5552(40, 0))
        assertFalse(effect.method_5552(30, 0))
        assertTrue(effect.method_5552(30, 1))
    }
}

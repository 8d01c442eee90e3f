/*
 * Ticks gust entities by hand to check four things. A gust pushes a mob standing in it along the
 * gust's own velocity, and removes itself when its time runs out. A gust with an owner turns to
 * the owner's facing. A gust blinds mobs only while the weather is a thunderstorm. Gusts given the
 * fixed uuid are light, which keeps those tests repeatable.
 */
package net.elnomex.desert.entity

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import java.util.UUID
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_2709
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GustTest {
    @Test
    fun pushesMobsDownwindAndBlowsOut() {
        TestGame.start()
        val world = TestGame.world()
        val gust = Desert.Entities.GUST.method_5883(world)!!.also { it.method_5814(10.5, 65.0, 10.5); world.method_8649(it) }
        gust.rotation = 90f
        gust.field_6021 = UUID(0L, 1L) // a light gust: one whose uuid hash is a multiple of 6 is heavy and falls instead
        val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(10.5, 65.0, 10.5); world.method_8649(it) }

        gust.method_5773()

        val wind = gust.method_18798()
        val push = zombie.method_18798()
        // A positive dot product of the horizontal velocities means the zombie was pushed at least
        // partly along the gust's own velocity.
        assertTrue(push.field_1352 * wind.field_1352 + push.field_1350 * wind.field_1350 > 0.0, "$push along $wind")

        // With time set to 1, one more tick must remove the gust.
        gust.time = 1
        gust.method_5773()
        assertTrue(gust.method_31481())
    }

    @Test
    fun aSummonedGustTurnsToItsSummonersFacing() {
        TestGame.start()
        val world = TestGame.world()
        world.method_8501(class_2338(0, 64, 0), ModBlocks.DESERT_SAND.defaultState)
        // The player faces yaw 135, the value the gust must take after one tick.
        val player = class_3222().also { it.method_48105(world, 3.5, 65.0, 3.5, emptySet<class_2709>(), 135f, 0f) }
        // The gust is given the player as its owner before it is added to the world.
        val gust = Desert.Entities.GUST.method_5883(world)!!.also { it.method_5814(0.5, 65.0, 0.5); it.method_7432(player); world.method_8649(it) }

        gust.method_5773()

        assertEquals(135f, gust.method_36454())
    }

    // the weather set as /weather does: only a thunderstorm's gust blinds the mobs it passes
    @Test
    fun aThunderstormGustBlindsTheMobsItPasses() {
        TestGame.start()
        val blinded = listOf(false, true).map { thunder ->
            val world = TestGame.world()
            // The rain is set to 6000 ticks, and only the thunder flag differs between the two
            // runs.
            world.method_27910(0, 6000, true, thunder)
            val gust = Desert.Entities.GUST.method_5883(world)!!.also { it.method_5814(10.5, 65.0, 10.5); world.method_8649(it) }
            gust.field_6021 = UUID(0L, 1L)
            val zombie = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(10.5, 65.0, 10.5); world.method_8649(it) }
            gust.method_5773()
            zombie.method_6059(class_1294.field_5919)
        }
        // Only the second, thundering run blinds the zombie.
        assertEquals(listOf(false, true), blinded)
    }
}

/*
 * Tests a sandblaster block by building a small world, putting mobs or blocks around it, and
 * calling the block's tick method directly through fire. Each test builds its own world with
 * world() before calling fire, because fire reads whatever block state is at pos. The assertions
 * then check mob health, an effect on the mob, or a changed block.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1294
import net.minecraft.class_1299
import net.minecraft.class_2246
import net.minecraft.class_2318
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SandblasterTest {
    /**
     * The block sits here; the tests place mobs at x 3.5 and -3.5, on either side of it.
     */
    private val pos = class_2338(0, 64, 0)

    // a sandblaster facing east, powered by a redstone block behind it
    // (the damage type desert:sandblaster comes from the mod's data pack)
    private fun world(): class_3218 {
        val world = TestGame.world()
        world.method_8501(pos, ModBlocks.SANDBLASTER.defaultState.method_11657(class_2318.field_10927, class_2350.field_11034))
        world.method_8501(pos.method_10067(), class_2246.field_10002.method_9564())
        return world
    }

    // the tick the power scheduled
    private fun fire(world: class_3218) {
        val state = world.method_8320(pos)
        // Calls the tick method directly with a fixed seed of 1, so no test has to wait for the
        // world to run the scheduled tick.
        state.method_26204().method_9588(state, world, pos, SeededRandom(1))
    }

    @Test
    fun aPoweredBlastHurtsAndSlowsTheMobInFrontOnly() {
        val world = world()
        val inFront = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(3.5, 64.0, 0.5); world.method_8649(it) }
        val behind = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(-3.5, 64.0, 0.5); world.method_8649(it) }

        fire(world)

        assertTrue(inFront.method_6032() < inFront.method_6063())
        assertEquals(1, inFront.method_6112(class_1294.field_5909)?.method_5578())
        assertEquals(behind.method_6063(), behind.method_6032())
    }

    @Test
    fun aMobStandingOnTheBlockThatStopsTheBlastIsHitToo() {
        val world = world()
        world.method_8501(pos.method_10078(), class_2246.field_37571.method_9564())
        val onTop = class_1299.field_6051.method_5883(world)!!.also { it.method_5814(1.5, 64.5, 0.5); world.method_8649(it) }

        fire(world)

        assertTrue(onTop.method_6032() < onTop.method_6063())
    }

    @Test
    fun blastsWearTheMossOffACobblestoneWallInFront() {
        val world = world()
        val wall = pos.method_10079(class_2350.field_11034, 2)
        world.method_8501(wall, class_2246.field_9989.method_9564())

        // each blast that reaches the wall wears it with a small chance
        repeat(2000) { if (world.method_8320(wall).method_27852(class_2246.field_9989)) fire(world) }

        assertTrue(world.method_8320(wall).method_27852(class_2246.field_10445))
    }
}

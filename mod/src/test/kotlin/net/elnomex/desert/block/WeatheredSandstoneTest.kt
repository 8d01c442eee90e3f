/*
 * Grows an active weathered sandstone pillar on sand by random-ticking its current top block again
 * and again, then checks the final top and the per-block HEIGHT values. Before each tick, grow()
 * moves top upward past any stacked weathered sandstone. It ticks only while method_26229 holds
 * and returns the top after 400 rounds. The tests vary the scene: a clear column, a
 * class_2246.field_10340 block two above the base, and a quartz catalyst nearby. With the catalyst
 * the pillar is expected to reach five and to add blocks on four sides of its top.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class WeatheredSandstoneTest {
    private val base = class_2338(0, 64, 0)

    private fun isStone(world: class_3218, p: class_2338) = world.method_8320(p).method_27852(ModBlocks.WEATHERED_SANDSTONE.block)

    // an active weathered sandstone on sand, random-ticked at the top of its pillar as the world would, until it rests
    private fun grow(world: class_3218): class_2338 {
        world.method_8501(base.method_10074(), class_2246.field_10102.method_9564())
        world.method_8501(base, ModBlocks.WEATHERED_SANDSTONE.defaultState.method_11657(WeatheredSandstone.ACTIVE, true))
        val random = SeededRandom(11)
        // top only ever moves up, so each round's search starts from the last known top.
        var top = base
        repeat(400) {
            while (isStone(world, top.method_10084())) top = top.method_10084()
            val state = world.method_8320(top)
            // Once the top no longer reports method_26229, the remaining rounds tick nothing, so
            // the pillar settles in its resting state.
            if (state.method_26229()) state.method_26199(world, top, random)
        }
        // A last climb catches a block added by the final tick.
        while (isStone(world, top.method_10084())) top = top.method_10084()
        return top
    }

    @Test
    fun growsAPillarThreeHighThenRests() {
        TestGame.start()
        val world = TestGame.world()

        val top = grow(world)

        // A pillar of four blocks, the base plus three. HEIGHT runs from 0 at the base to 3 at the
        // top, and the top no longer reports method_26229.
        assertEquals(base.method_10086(3), top)
        for (h in 0..3) assertEquals(h, world.method_8320(base.method_10086(h)).method_11654(WeatheredSandstone.HEIGHT))
        assertFalse(world.method_8320(top).method_26229())
    }

    @Test
    fun growsThroughWhatTheOverworldCarversReplace() {
        TestGame.start()
        val world = TestGame.world()
        // The field_10340 block at base+2 stands in the pillar's path. The top still ends at
        // base+3, so growth goes through it rather than stopping under it.
        world.method_8501(base.method_10086(2), class_2246.field_10340.method_9564())

        assertEquals(base.method_10086(3), grow(world))
    }

    @Test
    fun nearAnActiveQuartzCatalystItGrowsFiveHighAndSprings() {
        TestGame.start()
        val world = TestGame.world()
        // The catalyst at 6,64,6 is six blocks from base on both x and z.
        world.method_8501(class_2338(6, 64, 6), ModBlocks.QUARTZ_CATALYST.defaultState)

        val top = grow(world)

        assertEquals(base.method_10086(5), top)
        // Each of the four horizontal neighbours of the top must be weathered sandstone with
        // HEIGHT 5.
        for (d in listOf(class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039)) {
            val spring = world.method_8320(top.method_10093(d))
            assertTrue(spring.method_27852(ModBlocks.WEATHERED_SANDSTONE.block))
            assertEquals(5, spring.method_11654(WeatheredSandstone.HEIGHT))
        }
    }
}

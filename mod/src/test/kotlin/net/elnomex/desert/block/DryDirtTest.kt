/*
 * Checks that dry dirt's DIST reacts as soon as a neighbour is set, with no ticks in between.
 * Desert sand beside it drops DIST to 0, and a neighbouring dry dirt makes it that neighbour's
 * DIST plus one.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DryDirtTest {
    @Test
    fun desertSandBesideResetsTheDrynessDistance() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(pos, ModBlocks.DRY_DIRT.defaultState.method_11657(DryDirt.DIST, 12))
        // A stone neighbour comes first, showing that an ordinary block beside it leaves DIST at
        // 12.
        world.method_8501(pos.method_10078(), class_2246.field_10340.method_9564())
        assertEquals(12, world.method_8320(pos).method_11654(DryDirt.DIST))

        world.method_8501(pos.method_10095(), ModBlocks.DESERT_SAND.defaultState)
        assertEquals(0, world.method_8320(pos).method_11654(DryDirt.DIST))
    }

    @Test
    fun distanceComesDownFromACloserDryNeighbour() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        world.method_8501(pos, ModBlocks.DRY_DIRT.defaultState.method_11657(DryDirt.DIST, 20))
        world.method_8501(pos.method_10067(), ModBlocks.DRY_DIRT.defaultState.method_11657(DryDirt.DIST, 2))
        // The neighbour's 2 gives 2 + 1 = 3, replacing the 20 set at first.
        assertEquals(3, world.method_8320(pos).method_11654(DryDirt.DIST))
    }
}

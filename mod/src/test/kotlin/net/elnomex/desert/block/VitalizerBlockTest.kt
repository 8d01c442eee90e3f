/*
 * Builds one scene around a vitalizer, runs a single random tick on it through method_26199, and
 * reads the blocks it should change. scene() puts class_2246.field_10431 beside the vitalizer,
 * optionally field_10503 four blocks above and field_10205 below. It also places three targets:
 * unstable desert sand, FILL desert sand resting on class_2246.field_10102, and dry grass on
 * field_10340. The tests compare the results with and without leaves and with goldBelow. One test
 * also spawns a gust far off and checks that it is removed.
 */
package net.elnomex.desert.block

import net.elnomex.desert.Desert
import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class VitalizerBlockTest {
    private val pos = class_2338(0, 64, 0)
    /**
     * The targets sit at offsets of up to 4 on x and z from pos: unstable at 3,0,3, fill at -4,0,4
     * and dryGrass at -3,+1,-2, so a single tick must reach all of them.
     */
    private val unstable = class_2338(3, 64, 3)
    private val fill = class_2338(-4, 64, 4)
    private val dryGrass = class_2338(-3, 65, -2)

    // a vitalizer beside a block that enables it, maybe under tree leaves, at the edge of a desert (the dune on its sand)
    private fun scene(leaves: Boolean, goldBelow: Boolean = false): class_3218 {
        val world = TestGame.world()
        world.method_8501(pos, ModBlocks.VITALIZER.defaultState)
        world.method_8501(pos.method_10078(), class_2246.field_10431.method_9564())
        if (leaves) world.method_8501(pos.method_10086(4), class_2246.field_10503.method_9564())
        if (goldBelow) world.method_8501(pos.method_10074(), class_2246.field_10205.method_9564())
        world.method_8501(unstable, ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
        // The fill sand gets field_10102 under both itself and its method_10067 neighbour, which
        // is the dune's sand. The unstable block gets nothing under it.
        for (p in listOf(fill.method_10074(), fill.method_10074().method_10067())) world.method_8501(p, class_2246.field_10102.method_9564())
        world.method_8501(fill, ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.FILL))
        world.method_8501(dryGrass.method_10074(), class_2246.field_10340.method_9564())
        world.method_8501(dryGrass, ModBlocks.DRY_GRASS.defaultState)
        return world
    }

    /**
     * Each call builds a new SeededRandom(2), so the tick in every test sees the same draws.
     */
    private fun randomTick(world: class_3218) = world.method_8320(pos).method_26199(world, pos, SeededRandom(2))

    @Test
    fun underATreeItPurifiesTheDesertKeepsTheDunesAndBlowsGustsAway() {
        val world = scene(leaves = true)
        // The gust stands at 20.5, 65.0, 20.5, about twenty blocks out on x and z, well past the
        // block targets.
        val gust = Desert.Entities.GUST.method_5883(world)!!.also { it.method_5814(20.5, 65.0, 20.5); world.method_8649(it) }

        randomTick(world)

        // With leaves: the unstable sand becomes empty, dry grass is replaced by
        // ModBlocks.SHORT_GRASS, the fill sand stays desert sand, and the gust is removed.
        assertTrue(world.method_8320(unstable).method_26215())
        assertSame(ModBlocks.SHORT_GRASS, world.method_8320(dryGrass).method_26204())
        assertTrue(DesertSand.isOf(world.method_8320(fill)))
        assertTrue(gust.method_31481())
    }

    @Test
    fun withoutTreeLeavesAroundItDoesNothing() {
        val world = scene(leaves = false)

        randomTick(world)

        // Without leaves, the same tick leaves both targets unchanged, so the leaves decide
        // whether the vitalizer acts.
        assertTrue(DesertSand.isOf(world.method_8320(unstable)))
        assertTrue(world.method_8320(dryGrass).method_27852(ModBlocks.DRY_GRASS.block))
    }

    @Test
    fun aGoldBlockBelowClearsTheDunesToo() {
        val world = scene(leaves = true, goldBelow = true)

        randomTick(world)

        // With goldBelow the fill sand is cleared as well, and the unstable spot is no longer
        // desert sand.
        assertTrue(world.method_8320(fill).method_26215())
        assertFalse(world.method_8320(unstable).method_27852(ModBlocks.DESERT_SAND.block))
    }
}

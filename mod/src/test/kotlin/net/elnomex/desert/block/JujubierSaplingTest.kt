/*
 * Sets a jujubier sapling on a flat floor and calls its method_55765 with an item in the player's
 * main hand. With class_1802.field_8324 the call must return class_9062.method_55644(true) and
 * grow the configured feature, which leaves JUJUBIER_LOG at the sapling and the block above, and
 * JUJUBIER_LEAVES somewhere above the floor. With field_8600 the result must differ and the
 * sapling must stay. Each test builds its own world through world(), so the tests share nothing
 * but pos.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_1268
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_3218
import net.minecraft.class_3222
import net.minecraft.class_3965
import net.minecraft.class_9062
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

// B32: bone meal on the jujubier sapling grows the configured feature desert:jujubier
class JujubierSaplingTest {
    private val pos = class_2338(0, 64, 0)

    // the configured feature desert:jujubier comes from the mod's data pack
    private fun world(): class_3218 {
        val world = TestGame.world()
        // The floor is a 17 by 17 layer of field_10102 at y 63, from -8 to 8 on x and z (289
        // blocks), directly under the sapling, so the tree has ground to grow on.
        class_2338.method_10097(class_2338(-8, 63, -8), class_2338(8, 63, 8)).forEach { world.method_8501(it, class_2246.field_10102.method_9564()) }
        world.method_8501(pos, ModBlocks.JUJUBIER_SAPLING.defaultState)
        return world
    }

    /**
     * Each call makes a fresh player, puts one of the item in the main hand and passes that stack
     * to method_55765. The hit is on the top face (field_11036) at the centre of pos. The return
     * value is what both tests compare.
     */
    private fun use(world: class_3218, item: class_1792): class_9062 {
        val player = class_3222()
        player.method_48105(world, 0.5, 64.0, 3.5, setOf(), 0f, 0f)
        player.method_6122(class_1268.field_5808, class_1799(item))
        val state = world.method_8320(pos)
        // The state is read once before the call, so the sapling must already be in place when use
        // runs.
        return state.method_26204().method_55765(player.method_5998(class_1268.field_5808), state, world, pos, player, class_1268.field_5808,
            class_3965(pos.method_46558(), class_2350.field_11036, pos, false))
    }

    @Test
    fun boneMealGrowsTheSaplingIntoATree() {
        val world = world()
        // Equality with method_55644(true) is strict here, while otherItemsLeaveTheSapling only
        // asks for a different result.
        assertEquals(class_9062.method_55644(true), use(world, class_1802.field_8324))
        assertSame(ModBlocks.JUJUBIER_LOG.block, world.method_8320(pos).method_26204())
        assertSame(ModBlocks.JUJUBIER_LOG.block, world.method_8320(pos.method_10084()).method_26204())
        // Any leaves in a box 17 wide, 17 deep and 9 tall (y 64 to 72) pass this check, so the
        // shape of the crown is not pinned down.
        assertTrue(class_2338.method_10097(class_2338(-8, 64, -8), class_2338(8, 72, 8)).any { world.method_8320(it).method_27852(ModBlocks.JUJUBIER_LEAVES.block) })
    }

    @Test
    fun otherItemsLeaveTheSapling() {
        val world = world()
        // Any result other than method_55644(true) passes, so the test only checks that field_8600
        // is not handled the way field_8324 is.
        assertNotEquals(class_9062.method_55644(true), use(world, class_1802.field_8600))
        assertSame(ModBlocks.JUJUBIER_SAPLING.block, world.method_8320(pos).method_26204())
    }
}

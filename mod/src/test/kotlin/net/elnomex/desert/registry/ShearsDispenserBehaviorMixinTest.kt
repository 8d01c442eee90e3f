/*
 * Checks that shears fired by a dispenser harvest jujubes from jujubier leaves at age 3 and move
 * them to age 4, while already harvested leaves and a stone block give nothing and stay as they
 * are. The helper passes a fresh shears stack to the shears dispense behavior through a pointer
 * whose state faces east, and the test counts jujube item entities near the leaves after each
 * shot.
 */
package net.elnomex.desert.registry

import net.elnomex.desert.TestGame
import net.elnomex.desert.block.JujubierLeaves
import net.minecraft.class_1542
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_2246
import net.minecraft.class_2315
import net.minecraft.class_2338
import net.minecraft.class_2342
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_3218
import net.minecraft.class_5168
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ShearsDispenserBehaviorMixinTest {
    // a dispenser facing east shears the block in front of it: tryShearBlock starts with the mixin's handler
    private fun dispenseShears(world: class_3218, pos: class_2338) {
        // The dispenser itself is never set in the world: the pointer only carries its position,
        // its east-facing state and null.
        val dispenser = pos.method_10067()
        val state = class_2246.field_10200.method_9564().method_11657(class_2315.field_10918, class_2350.field_11034)
        class_5168().dispense(class_2342(world, dispenser, state, null), class_1799(class_1802.field_8868))
    }

    @Test
    fun dispensedShearsHarvestFruitingJujubierLeavesOnly() {
        TestGame.start()
        val world = TestGame.world()
        val leaves = class_2338(0, 70, 0)
        val stone = class_2338(4, 70, 0)
        world.method_8501(leaves, ModBlocks.JUJUBIER_LEAVES.defaultState.method_11657(JujubierLeaves.AGE, 3))
        world.method_8501(stone, class_2246.field_10340.method_9564())

        // The box spans x and z from -2 to 3 and y from 68 to 73 around the leaves at (0, 70, 0),
        // so the stone at x 4 lies outside it.
        val box = class_238(-2.0, 68.0, -2.0, 3.0, 73.0, 3.0)
        fun jujubes() = world.method_8390(class_1542::class.java, box) { it.method_6983().method_31574(ModItems.JUJUBE) }.size

        dispenseShears(world, leaves)
        assertEquals(4, world.method_8320(leaves).method_11654(JujubierLeaves.AGE))
        val harvested = jujubes()
        assertTrue(harvested > 0)
        // harvested leaves and other blocks give nothing
        dispenseShears(world, leaves)
        dispenseShears(world, stone)
        assertEquals(harvested, jujubes())
        assertSame(class_2246.field_10340, world.method_8320(stone).method_26204())
    }
}

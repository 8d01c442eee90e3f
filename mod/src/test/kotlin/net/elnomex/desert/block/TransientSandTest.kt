/*
 * Places transient sand on class_2246.field_10340 at two spots twenty blocks apart and puts a
 * class_3222 above the second. Both blocks are then random-ticked through method_26199 for thirty
 * rounds with one SeededRandom(3). The lone block must end empty, while the one the player stands
 * on must remain.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_3222
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TransientSandTest {
    @Test
    fun crumblesUnlessAPlayerStandsOnIt() {
        TestGame.start()
        val world = TestGame.world()
        val lone = class_2338(0, 64, 0)
        val stoodOn = class_2338(20, 64, 0)
        for (pos in listOf(lone, stoodOn)) {
            world.method_8501(pos.method_10074(), class_2246.field_10340.method_9564())
            world.method_8501(pos, ModBlocks.TRANSIENT_SAND.defaultState)
        }
        val player = class_3222()
        // Player at 20.5, 65.0, 0.5: centred one block above stoodOn at x 20, and twenty blocks
        // from lone at x 0.
        player.method_5814(20.5, 65.0, 0.5)
        world.method_8649(player)
        val random = SeededRandom(3)
        repeat(30) {
            for (pos in listOf(lone, stoodOn)) {
                val state = world.method_8320(pos)
                // A spot is skipped once it is empty, so crumbled sand is not ticked again. Both
                // spots share the random, so their draws interleave.
                if (!state.method_26215()) state.method_26199(world, pos, random)
            }
        }
        assertTrue(world.method_8320(lone).method_26215())
        assertFalse(world.method_8320(stoodOn).method_26215())
    }
}

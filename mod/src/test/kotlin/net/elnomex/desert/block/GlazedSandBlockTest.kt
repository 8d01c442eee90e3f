/*
 * Checks that placed glazed sand (NATURAL false) takes redstone power from a power block beside
 * it. It must pass that power to the glazed sand stacked above and lose POWERED once the power
 * block is replaced.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlazedSandBlockTest {
    @Test
    fun redstonePowersAGlazedSandColumn() {
        TestGame.start()
        val world = TestGame.world()
        val pos = class_2338(0, 64, 0)
        val placed = ModBlocks.GLAZED_SAND.defaultState.method_11657(GlazedSandBlock.NATURAL, false)
        world.method_8501(pos, placed)
        world.method_8501(pos.method_10084(), placed)
        // The power block touches the lower block only, never the upper one, since the two are
        // different one-step offsets from pos.
        world.method_8501(pos.method_10078(), class_2246.field_10002.method_9564())
        assertTrue(world.method_8320(pos).method_11654(GlazedSandBlock.POWERED))
        // the block above is powered through the one below it
        world.method_8501(pos.method_10084().method_10095(), class_2246.field_10340.method_9564())
        assertTrue(world.method_8320(pos.method_10084()).method_11654(GlazedSandBlock.POWERED))

        world.method_8501(pos.method_10078(), class_2246.field_10124.method_9564())
        assertFalse(world.method_8320(pos).method_11654(GlazedSandBlock.POWERED))
    }
}

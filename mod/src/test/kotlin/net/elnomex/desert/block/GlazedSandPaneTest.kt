/*
 * Checks the glazed sand pane through GlazedSandZapTest's helpers. A NATURAL pane hurts the player
 * touching it, while a default pane leaves its player at full health. A pane links toward glazed
 * sand set beside it while another side stays unlinked.
 */
package net.elnomex.desert.block

import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2338
import net.minecraft.class_2741
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class GlazedSandPaneTest {
    private val pos = class_2338(0, 64, 0)

    @Test
    fun naturalPanesZapPlayersPlacedOnesDoNot() {
        val world = GlazedSandZapTest.world()
        val placed = class_2338(5, 64, 0)
        world.method_8501(pos, ModBlocks.GLAZED_SAND_PANE.defaultState.method_11657(GlazedSandBlock.NATURAL, true))
        // The default state serves as the placed pane here; the assertion below expects it not to
        // zap.
        world.method_8501(placed, ModBlocks.GLAZED_SAND_PANE.defaultState)
        val touched = GlazedSandZapTest.player(world)
        val safe = GlazedSandZapTest.player(world)

        GlazedSandZapTest.touch(world, pos, touched)
        GlazedSandZapTest.touch(world, placed, safe)

        assertTrue(GlazedSandZapTest.hurt(touched))
        assertEquals(safe.method_6063(), safe.method_6032())
    }

    @Test
    fun connectsToGlazedSandBesideIt() {
        val world = GlazedSandZapTest.world()
        world.method_8501(pos, ModBlocks.GLAZED_SAND_PANE.defaultState)

        world.method_8501(pos.method_10078(), ModBlocks.GLAZED_SAND.defaultState.method_11657(GlazedSandBlock.NATURAL, false))

        assertTrue(world.method_8320(pos).method_11654(class_2741.field_12487))
        // One side read turns true once the glazed sand is set beside the pane, and the other side
        // read stays false.
        assertFalse(world.method_8320(pos).method_11654(class_2741.field_12527))
    }
}

/*
 * Tests the sand slab in a world from TestGame: which ground lets SandSlab.tryPlace lay a natural
 * slab, and how a slab reacts once the block above it changes. Each test puts its ground at
 * pos.method_10074() and places slabs straight into the world. It then drives the change with
 * nudgeAbove instead of running ticks. The result is read from the block state left at the slab's
 * position, so a slab that vanished or turned into another block is seen at once.
 */
package net.elnomex.desert.block

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_3218
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SandSlabTest {
    /**
     * Every test keeps its slab at pos, with the ground one block under it at pos.method_10074().
     */
    private val pos = class_2338(0, 64, 0)

    // desert sand is sand ground for natural slabs (the mod's data puts it in minecraft:sand)
    private fun world(): class_3218 {
        TestGame.start()
        return TestGame.world()
    }

    /**
     * Only class_2741.field_12508 is set here. The tests treat the default state as natural, since
     * the player-placed slab is the only one that sets NATURAL to false.
     */
    private fun natural(waterlogged: Boolean = false): class_2680 =
        ModBlocks.SAND_SLAB.defaultState.method_11657(class_2741.field_12508, waterlogged)

    // a block set above the slab and taken away again: the slab sees its neighbour change twice
    private fun nudgeAbove(world: class_3218, at: class_2338) {
        // Both writes hit at.method_10084() in this order, so field_10124 is left there at the
        // end. Any effect on the slab comes from its reaction to the two updates.
        world.method_8501(at.method_10084(), class_2246.field_10340.method_9564())
        world.method_8501(at.method_10084(), class_2246.field_10124.method_9564())
    }

    @Test
    fun gustsLayNaturalSlabsOfTheirColourOnlyOnSandGround() {
        val world = world()
        val onStone = class_2338(5, 64, 0)
        world.method_8501(pos.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(onStone.method_10074(), class_2246.field_10340.method_9564())
        // One SeededRandom(3) serves both tryPlace calls. If tryPlace draws from it, the second
        // call starts where the first stopped, so reordering the calls can change the outcome.
        val random = SeededRandom(3)

        // Same colour and the same random, but different ground: desert sand under pos gives true,
        // and class_2246.field_10340 under onStone gives false and leaves onStone empty.
        assertTrue(SandSlab.tryPlace(random, world, pos, DesertSand.Color.RED))
        assertFalse(SandSlab.tryPlace(random, world, onStone, DesertSand.Color.RED))

        val slab = world.method_8320(pos)
        assertTrue(slab.method_27852(ModBlocks.SAND_SLAB.block))
        // tryPlace must write NATURAL true and the requested RED colour into the state, not just
        // the block.
        assertTrue(slab.method_11654(SandSlab.NATURAL))
        assertEquals(DesertSand.Color.RED, slab.method_11654(DesertSand.COLOR))
        assertTrue(world.method_8320(onStone).method_26215())
    }

    @Test
    fun aLoneNaturalSlabBlowsAwayButAPlayerPlacedOneStays() {
        val world = world()
        val placed = class_2338(5, 64, 0)
        for (p in listOf(pos, placed)) world.method_8501(p.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(pos, natural())
        // Slab and ground are the same at both spots and only NATURAL differs, so the outcome
        // after nudgeAbove comes from that one property.
        world.method_8501(placed, natural().method_11657(SandSlab.NATURAL, false))

        nudgeAbove(world, pos)
        nudgeAbove(world, placed)

        // The natural slab at pos is gone, while the one with NATURAL false at placed is still a
        // slab.
        assertTrue(world.method_8320(pos).method_26215())
        assertTrue(world.method_8320(placed).method_27852(ModBlocks.SAND_SLAB.block))
    }

    @Test
    fun aWaterloggedNaturalSlabBesideDesertSandDriesIntoUnstableSandUnderTheSky() {
        val world = world()
        world.method_8501(pos.method_10074(), ModBlocks.DESERT_SAND.defaultState)
        world.method_8501(pos, natural(waterlogged = true))
        // sand beside it shelters it (and is no open sky)
        world.method_8501(pos.method_10078(), ModBlocks.DESERT_SAND.defaultState)
        // It is still a slab after the desert sand is set beside it, so placing that sand alone
        // does not dry it; the change must come from nudgeAbove.
        assertTrue(world.method_8320(pos).method_27852(ModBlocks.SAND_SLAB.block))

        nudgeAbove(world, pos)

        val dried = world.method_8320(pos)
        // The dried block must be desert sand of Type UNSTABLE, not just any desert sand.
        assertTrue(DesertSand.isOf(dried))
        assertEquals(DesertSand.Type.UNSTABLE, dried.method_11654(DesertSand.TYPE))
    }
}

/*
 * Checks DesertInfestationTable.INSTANCE on four blocks in a row: orange desert sand, orange
 * sandstone, dry dirt and class_2246.field_10340. It tests which can be infested and which
 * infested state each maps to. After swapping in the infested sand and sandstone, it tests which
 * normal state each maps back to.
 */
package net.elnomex.desert.compatibility.sculk

import net.elnomex.desert.TestGame
import net.elnomex.desert.registry.ModBlocks
import net.minecraft.class_2246
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DesertInfestationTableTest {
    // Sculk Horde asks each table whether it can infest a block, then for its infested or normal variant
    @Test
    fun infestsDesertBlocksAndCuresTheOrangeInfestedOnes() {
        TestGame.start()
        val world = TestGame.world()
        val table = DesertInfestationTable.INSTANCE
        val sand = class_2338(0, 64, 0)
        val sandstone = class_2338(2, 64, 0)
        val dirt = class_2338(4, 64, 0)
        val stone = class_2338(6, 64, 0)
        world.method_8501(sand, ModBlocks.DESERT_SAND_ORANGE.defaultState)
        world.method_8501(sandstone, ModBlocks.ORANGE_SANDSTONE.defaultState)
        world.method_8501(dirt, ModBlocks.DRY_DIRT.defaultState)
        world.method_8501(stone, class_2246.field_10340.method_9564())

        // Sandstone is not asked canBeInfectedByThisTable here; it is only checked through
        // getInfestedVariant.
        assertTrue(table.canBeInfectedByThisTable(world, sand))
        assertTrue(table.canBeInfectedByThisTable(world, dirt))
        assertFalse(table.canBeInfectedByThisTable(world, stone))
        assertEquals(ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState, table.getInfestedVariant(world, sand))
        assertEquals(ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.defaultState, table.getInfestedVariant(world, sandstone))
        // Dry dirt maps to class_2246.field_37568 rather than to a mod block.
        assertEquals(class_2246.field_37568.method_9564(), table.getInfestedVariant(world, dirt))
        // Stone, which the table does not handle, gives null from both variant lookups.
        assertNull(table.getInfestedVariant(world, stone))

        world.method_8501(sand, ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState)
        world.method_8501(sandstone, ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.defaultState)
        // Infested sand maps back to ORANGE_SAND's default state, not to the DESERT_SAND_ORANGE
        // placed at the start, so the round trip does not return the original block.
        assertEquals(ModBlocks.ORANGE_SAND.block.method_9564(), table.getNormalVariant(world, sand))
        assertEquals(ModBlocks.ORANGE_SANDSTONE.block.method_9564(), table.getNormalVariant(world, sandstone))
        assertNull(table.getNormalVariant(world, stone))
    }
}

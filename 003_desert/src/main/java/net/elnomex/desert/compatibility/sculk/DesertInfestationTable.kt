/*
 * Lets a sculk infestation convert four of this mod's blocks. canBeInfectedByThisTable accepts
 * desert sand, dry dirt, dead log and jujubier log, and getInfestedVariant maps each of them to a
 * target state. It returns null when the block matches none of them or when the needed
 * Compatibility block is unset. One shared INSTANCE is built with priority -1.
 */
package net.elnomex.desert.compatibility.sculk

import com.github.sculkhorde.systems.infestation_systems.block_infestation_system.infestation_entries.BlockInfestationTable
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert

class DesertInfestationTable(priority: Float) : BlockInfestationTable(
    priority,
    true
) {
    /**
     * This must accept the same four blocks that getInfestedVariant maps; a block accepted here
     * but not mapped there would get a null variant.
     */
    override fun canBeInfectedByThisTable(world: class_3218, pos: class_2338): Boolean {
        val blockState = world.method_8320(pos)
        return (blockState.method_27852(Desert.ModBlocks.DESERT_SAND.first)
                || blockState.method_27852(Desert.ModBlocks.DRY_DIRT.first)
                || blockState.method_27852(Desert.ModBlocks.DEAD_LOG.first)
                || blockState.method_27852(Desert.ModBlocks.JUJUBIER_LOG.first))
    }

    override fun getInfestedVariant(world: class_1937, pos: class_2338): class_2680? {
        val blockState = world.method_8320(pos)
        if (blockState.method_27852(Desert.ModBlocks.DESERT_SAND.first)) {
            // The safe call gives null when Compatibility.SCULK_SAND is unset, even though
            // canBeInfectedByThisTable accepted the sand.
            return Compatibility.SCULK_SAND
                ?.method_9564()
        } else if (blockState.method_27852(Desert.ModBlocks.DRY_DIRT.first)) {
            // Dry dirt always maps to the default state of a fixed block from class_2246, with no
            // Compatibility check.
            return class_2246.field_37568.method_9564()
        } else if (blockState.method_27852(Desert.ModBlocks.DEAD_LOG.first)
                   || blockState.method_27852(Desert.ModBlocks.JUJUBIER_LOG.first)
        ) {
            return Compatibility.SCULK_LOG
                ?.method_9564()
        }
        // Reached when the block at pos matches none of the four blocks.
        return null
    }

    companion object {
        val INSTANCE = DesertInfestationTable(-1.0f)
    }
}

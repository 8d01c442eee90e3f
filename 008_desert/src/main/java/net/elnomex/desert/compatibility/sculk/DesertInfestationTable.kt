/*
 * Maps desert blocks to sculk-infested states and back for the sculk infestation system, through
 * one shared instance built with priority -1. canBeInfectedByThisTable decides whether a block
 * qualifies, getInfestedVariant picks its replacement, and getNormalVariant reverts only the two
 * orange infested blocks. Infested states for white sand, red sand and logs come from
 * Compatibility and may be null.
 */
package net.elnomex.desert.compatibility.sculk

import com.github.sculkhorde.systems.infestation_systems.block_infestation_system.infestation_entries.BlockInfestationTable
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3218
import net.minecraft.class_4538
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.registry.ModBlocks

class DesertInfestationTable (priority: Float): BlockInfestationTable(priority, true) {
    override fun canBeInfectedByThisTable(world: class_3218, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        // The accepted blocks are the same set that getInfestedVariant branches on, so an accepted
        // block gets a variant unless the Compatibility field it needs is null.
        return DesertSand.isOf(state) || state.method_27852(ModBlocks.DRY_DIRT.first) ||
                state.method_27852(ModBlocks.ORANGE_SANDSTONE.first) || state.method_27852(ModBlocks.ORANGE_SAND.first) ||
                state.method_27852(ModBlocks.DEAD_LOG.first) || state.method_27852(ModBlocks.JUJUBIER_LOG.first)
    }

    override fun getInfestedVariant(world: class_1937, pos: class_2338): class_2680? {
        val state = world.method_8320(pos)
        if (DesertSand.isOf(state)) {
            // The when has no else, so it must cover every Color value; orange desert sand infests
            // to the same block as ORANGE_SAND below.
            return when (DesertSand.getColor(state)) {
                DesertSand.Color.WHITE -> Compatibility.SCULK_SAND?.method_9564()
                DesertSand.Color.ORANGE -> ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState
                DesertSand.Color.RED -> Compatibility.SCULK_RED_SAND?.method_9564()
            }
        } else if (state.method_27852(ModBlocks.ORANGE_SANDSTONE.first)) {
            return ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.defaultState
        } else if (state.method_27852(ModBlocks.ORANGE_SAND.first)) {
            return ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState
        } else if (state.method_27852(ModBlocks.DRY_DIRT.first)) {
            return class_2246.field_37568.method_9564()
        } else if (state.method_27852(ModBlocks.DEAD_LOG.first) ||
                state.method_27852(ModBlocks.JUJUBIER_LOG.first)
        ) return Compatibility.SCULK_LOG?.method_9564()
        // Null means this state has no infested form.
        return null
    }

    override fun getNormalVariant(world: class_4538, pos: class_2338): class_2680? {
        val state = world.method_8320(pos)
        // Any other infested state, including the Compatibility ones, yields null here.
        if (state.method_27852(ModBlocks.SCULK_ORANGE_INFESTED_SAND.block)) {
            return ModBlocks.ORANGE_SAND.block.method_9564()
        } else if (state.method_27852(ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.block)) {
            return ModBlocks.ORANGE_SANDSTONE.block.method_9564()
        }
        return null
    }


    companion object{
        /**
         * The instance that SculkHandler.addSand registers.
         */
        val INSTANCE = DesertInfestationTable(-1f)
    }
}

/*
 * Lets the Sculk Horde infestation system spread onto the mod's desert blocks.
 * canBeInfectedByThisTable accepts desert sand, dry dirt, orange sand, orange sandstone, dead logs
 * and jujubier logs. getInfestedVariant maps each of these to a sculk form. getNormalVariant turns
 * only the two mod-owned infested blocks back into orange sand and orange sandstone. One shared
 * INSTANCE with priority -1 is exposed.
 */
package net.elnomex.desert.compatibility.sculk

import com.github.sculkhorde.systems.infestation_systems.block_infestation_system.infestation_entries.BlockInfestationTable
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Compatibility
import net.elnomex.desert.block.CompatFallingBlock
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks

class DesertInfestationTable(priority: Float) : BlockInfestationTable(priority, true) {

    override fun canBeInfectedByThisTable(world: ServerLevel, pos: BlockPos): Boolean {
        val state = world.getBlockState(pos)
        return DesertSand.isOf(state) || state.`is`(ModBlocks.DRY_DIRT.first) ||
                state.`is`(ModBlocks.ORANGE_SANDSTONE.first) || state.`is`(ModBlocks.ORANGE_SAND.first) ||
                state.`is`(ModBlocks.DEAD_LOG.first) || state.`is`(ModBlocks.JUJUBIER_LOG.first)
    }

    override fun getInfestedVariant(world: Level, pos: BlockPos): BlockState? {
        val state = world.getBlockState(pos)
        // Desert sand chooses its infested block by colour. White and red use optional
        // Compatibility blocks, so when those are null the result is null.
        if(state.`is`(ModBlocks.DESERT_SAND.first)) {
            return when(DesertSand.getColor(state)) {
                DesertSand.Color.WHITE -> Compatibility.SCULK_SAND?.defaultBlockState()
                DesertSand.Color.ORANGE -> ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState
                DesertSand.Color.RED -> Compatibility.SCULK_RED_SAND?.defaultBlockState()
            }
        } else if(state.`is`(ModBlocks.ORANGE_SANDSTONE.first)) {
            return ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.defaultState
        } else if(state.`is`(ModBlocks.ORANGE_SAND.first)) {
            return ModBlocks.SCULK_ORANGE_INFESTED_SAND.defaultState
        } else if(state.`is`(ModBlocks.DRY_DIRT.first)) {
            // Dry dirt becomes plain sculk, which getNormalVariant does not map back.
            return Blocks.SCULK.defaultBlockState()
        } else if(state.`is`(ModBlocks.DEAD_LOG.first) || state.`is`(ModBlocks.JUJUBIER_LOG.first)) {
            // Both log types share one optional sculk log, so the result is null when
            // Compatibility.SCULK_LOG is null.
            return Compatibility.SCULK_LOG?.defaultBlockState()
        }
        // Null is returned for any block this table does not handle.
        return null
    }

    override fun getNormalVariant(world: LevelReader, pos: BlockPos): BlockState? {
        val state = world.getBlockState(pos)
        if(state.`is`(ModBlocks.SCULK_ORANGE_INFESTED_SAND.block))
            return (ModBlocks.ORANGE_SAND.block as CompatFallingBlock).defaultBlockState()
        else if(state.`is`(ModBlocks.SCULK_ORANGE_INFESTED_SANDSTONE.block))
            return ModBlocks.ORANGE_SANDSTONE.block.defaultBlockState()
        // Null here means the block is not one of this table's infested forms.
        return null
    }

    companion object {
        val INSTANCE = DesertInfestationTable(-1f)
    }

}

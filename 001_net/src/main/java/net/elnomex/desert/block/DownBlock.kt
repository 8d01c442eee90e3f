/*
 * Lets a block sink its shape by an offset when a support test passes. Implementers give the
 * offset and the test; downBlockUpdateState stores the result in IS_DOWN, and
 * downBlockMoveVoxelShape reads only that stored flag, so a state must be refreshed before its
 * shape follows a changed neighbour.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.getOrNull

interface DownBlock {
    companion object {
        val IS_DOWN = BooleanProperty.m_61465_("is_down")
    }

    fun downBlockShapeDownOffset(state: BlockState): Double
    fun downBlockIsDown(state: BlockState, world: LevelReader, pos: BlockPos): Boolean

    fun downBlockMoveVoxelShape(
        shape: VoxelShape, state: BlockState,
        world: BlockGetter?, pos: BlockPos, context: CollisionContext?,
    ): VoxelShape {
        if (!state.m_61143_(IS_DOWN)) return shape
        return shape.m_83216_(0.0, -downBlockShapeDownOffset(state), 0.0)
    }

    fun downBlockUpdateState(state: BlockState, world: LevelReader, pos: BlockPos): BlockState =
        state.m_61124_(IS_DOWN, downBlockIsDown(state, world, pos))

    interface Half : DownBlock {
        override fun downBlockShapeDownOffset(state: BlockState) = 0.5
        // With a BOTTOM SlabBlock at pos.m_7495_(), IS_DOWN becomes true and the shape moves by
        // -0.5 on y. The passed state is shadowed and ignored; getOrNull gives null on a missing
        // f_61397_, so the result is false.
        override fun downBlockIsDown(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
            val state = world.m_8055_(pos.m_7495_())
            if (state.m_60734_() is SlabBlock) {
                if (state.getOrNull(BlockStateProperties.f_61397_) == SlabType.BOTTOM) return true
            }
            return false
        }
    }
}

/*
 * Declares a placement check, m_7898_, for implementers to supply, and a default helper whose null
 * result means the state passed state.m_60710_ and needs no replacement.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState

interface SimpleCanPlaceBlock {
	fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean

	// Returns air if the block can no longer stay, null otherwise.
	fun handleNeighborUpdate(
		state: BlockState,
		pos: BlockPos,
		world: LevelAccessor
	): BlockState? {
		if (!state.m_60710_(world, pos)) {
			return Blocks.f_50016_.m_49966_()
		}
		return null
	}
}

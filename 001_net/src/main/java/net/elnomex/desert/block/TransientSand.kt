/*
 * Defines a block that may remove itself on random ticks and becomes the default state of
 * Blocks.f_50016_ once its own m_7898_ check fails after a neighbor update. Both paths only read
 * the world; the block keeps no state of its own.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.registry.ModBlocks

class TransientSand(
	properties: BlockBehaviour.Properties
): Block(properties) {
	// Whether a player is within 2 blocks of the given position.
	private fun randomTickAnyPlayers(world: ServerLevel, pos: BlockPos): Boolean {
		return world.m_45924_(
			pos.m_123341_().toDouble(),
			pos.m_123342_().toDouble(),
			pos.m_123343_().toDouble(),
			2.0, false
		) != null
	}
	override fun m_213898_(
		state: BlockState,
		world: ServerLevel,
		pos: BlockPos,
		random: RandomSource
	) {
		// Removal needs the m_188501_ draw to fall under 0.5f, and a block matching
		// ModBlocks.FLOOD.first at pos.m_7494_() prevents it outright.
		if (random.m_188501_() < 0.5f
			&& !world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.FLOOD.first)) {
			// Player searches run at pos.m_7494_(), pos.m_6630_(2) and pos.m_6630_(3), and the
			// nesting stops at the first that finds one, so m_46961_ runs only when all three find
			// none.
			if (!randomTickAnyPlayers(world, pos.m_7494_())) {
				if (!randomTickAnyPlayers(world, pos.m_6630_(2))) {
					if (!randomTickAnyPlayers(world, pos.m_6630_(3))) {
						world.m_46961_(pos, false)
					}
				}
			}
		}
		// super runs on every tick, even one that has just removed the block.
		super.m_213898_(state, world, pos, random)
	}

	override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
		return world.m_8055_(pos.m_7495_()).m_60838_(world as BlockGetter, pos.m_7495_())
	}

	override fun m_7417_(
		state: BlockState,
		direction: Direction,
		neighborState: BlockState,
		world: LevelAccessor,
		pos: BlockPos,
		neighborPos: BlockPos
	): BlockState {
		if (!m_7898_(state, world as LevelReader, pos)) {
			return Blocks.f_50016_.m_49966_()
		}
		return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
	}
}

/*
 * Defines a block with HEIGHT and ACTIVE state values. On m_213898_, unless a first random draw
 * ends the call, it stacks a copy of its state above itself with HEIGHT raised, copied or capped
 * by another block, then sets the same state or SandSlab results at Dirs.loop positions, and
 * finally writes itself back with ACTIVE false. m_6861_ sets ACTIVE true again for HEIGHT 0 states
 * under the conditions it checks. m_5573_ gives ACTIVE false when the block below lacks the
 * f_13029_ tag.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.ModTags
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.asRule
import net.elnomex.desert.utils.UtilsDesert

class WeatheredSandstone(settings: BlockBehaviour.Properties) : Block(settings) {
	override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
		super.m_7926_(builder)
		builder.m_61104_(HEIGHT, ACTIVE)
	}

	override fun m_6724_(state: BlockState): Boolean = state.m_61138_(ACTIVE) && state.m_61143_(ACTIVE)

	// Grows upward while no desert sand is nearby, otherwise copies itself upward.
	// At full height it may place grass or a sand slab on top, then spreads sand slabs around.
	// The block is always deactivated afterwards.
	override fun m_213898_(
		ostate: BlockState,
		world: ServerLevel,
		opos: BlockPos,
		random: RandomSource,
	) {
		super.m_213898_(ostate, world, opos, random)

		// A draw under 0.59 leaves the block untouched, ACTIVE included, so it is tried again on a
		// later call.
		if (random.m_188501_() < 0.59f) return

		// Growth runs only when the space above passes isAirOrReplace, holds a SAND_SLAB, or
		// carries the f_215820_ tag.
		if (world.isAirOrReplace(opos.m_7494_()) ||
			world.m_8055_(opos.m_7494_()).m_60713_(ModBlocks.SAND_SLAB.first) ||
			world.m_8055_(opos.m_7494_()).m_204336_(BlockTags.f_215820_)
		) {
			if (Dirs.count(Dirs.HEIGHT, opos, world, DesertSand.desertSandBlocks.value.asRule()) == 0) {
				if (ostate.m_61143_(HEIGHT) < HEIGHT.m_6908_().max()) {
					// Example: a HEIGHT 1 state writes a HEIGHT 2 copy above, keeping this state's
					// ACTIVE value.
					world.m_46597_(opos.m_7494_(), ostate.m_61124_(HEIGHT, ostate.m_61143_(HEIGHT) + 1))
				} else if (Dirs.count(Dirs.HEIGHT, opos.m_7494_(), world, ostate.m_60734_().asRule()) > 2) {
					world.m_46597_(opos.m_7494_(), ostate.m_61124_(HEIGHT, ostate.m_61143_(HEIGHT)))
				} else if (random.m_188501_() < 0.07f && world.m_46859_(opos.m_7494_())) {
					world.m_46597_(
						opos.m_7494_(),
						if (random.m_188501_() < 0.55f)
							Blocks.f_50036_.m_49966_()
						else
							ModBlocks.SAND_SLAB.defaultState.m_61124_(
								DesertSand.COLOR,
								UtilsDesert.getNearbyColor(world, opos)
							)
					)
				}
			} else {
				// With desert sand counted nearby, the state is copied above as is, HEIGHT
				// included.
				world.m_46597_(opos.m_7494_(), ostate)
			}

			for (pos in Dirs.loop(Dirs.HEIGHT, opos)) {
				// The tag test and the count use opos, not the loop position, so the branch taken
				// is the same for every entry.
				if (world.m_8055_(opos).m_204336_(BlockTags.f_13029_) &&
					Dirs.count(Dirs.HEIGHT, opos, world, ostate.m_60734_().asRule()) == 4
				) {
					world.m_46597_(pos.first(), ostate)
				} else if (world.m_46859_(pos.first()) && world.m_8055_(pos.first().m_7495_()).m_204336_(BlockTags.f_13029_)) {
					// When SandSlab.place returns null, nothing is set at that position.
					SandSlab.place(random, world, pos.first(), UtilsDesert.getNearbyColor(world, opos))
						?.let { world.m_46597_(pos.first(), it) }
				}
			}
		}

		// After this, m_6724_ returns false for the block until m_6861_ sets ACTIVE true again.
		world.m_46597_(opos, ostate.m_61124_(ACTIVE, false))
	}

	override fun m_5573_(ctx: BlockPlaceContext): BlockState? =
		if (ctx.m_43725_().m_8055_(ctx.m_8083_().m_7495_()).m_204336_(BlockTags.f_13029_))
			super.m_5573_(ctx)
		else
			m_49966_().m_61124_(ACTIVE, false)

	override fun m_6861_(
		state: BlockState,
		world: Level,
		pos: BlockPos,
		sourceBlock: Block,
		sourcePos: BlockPos,
		notify: Boolean,
	) {
		super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)

		// All three must hold; the last keeps the block inactive while the same block sits
		// directly above it.
		val valid_for_active = (Dirs.count(Dirs.HEIGHT, pos, world, DesertSand.desertSandBlocks.value.asRule()) != 0) &&
				world.m_8055_(pos.m_7495_()).m_204336_(ModTags.WEATHERED_SANDSTONE_ON) &&
				!world.m_8055_(pos.m_7494_()).m_60713_(state.m_60734_())

		// Only HEIGHT 0 states are set active; higher HEIGHT values are left as they are.
		if (valid_for_active && state.m_61143_(HEIGHT) == 0)
			world.m_46597_(pos, state.m_61124_(ACTIVE, true))
	}

	companion object {
		/** Whether the plant is growing. */
		val ACTIVE: BooleanProperty = BooleanProperty.m_61465_("active")
		/** Height of the plant. */
		val HEIGHT: IntegerProperty = IntegerProperty.m_61631_("height", 0, 3)
	}
}

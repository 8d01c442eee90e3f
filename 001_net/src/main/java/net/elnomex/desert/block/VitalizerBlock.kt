/*
 * Defines a block that, on random ticks and neighbor updates, looks nearby for blocks tagged
 * ModTags.VITALIZER_ENABLE and for branches or tree leaves, and calls purify when both turn up.
 * purify passes the area to WandOGrass.purify, calls m_6074_ on Gust entities inside
 * UtilsDesert.boxOf(pos, 50.0) on a ServerLevel, and applies Compatibility.addGrass to blocks
 * around pos.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.Compatibility
import net.elnomex.desert.ModTags
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.entity.Gust
import net.elnomex.desert.item.WandOGrass
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.hasNoCollisions

class VitalizerBlock(
	settings: BlockBehaviour.Properties,
): Block(settings) {
	companion object {
		fun isBlock(marker: BlockMarkerEntity): Boolean {
			val state = marker.state
			// A marker with a null state yields false rather than a null Boolean.
			return state?.m_60713_(ModBlocks.VITALIZER.block) ?: false
		}
	}

	fun purify(pos: BlockPos, state: BlockState, world: Level): Boolean {
		val boosted = world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE)
		// The third argument is 18, or 28 with ModBlocks.ENCHANTED_SAND_ROSE at pos.m_7494_(); the
		// last is true only when neither pos.m_7495_() nor pos.m_6625_(2) is Blocks.f_50074_.
		WandOGrass.purify(
			world,
			pos.m_6625_(1),
			18 + (if (boosted) 10 else 0),
			pos.m_252807_(),
			!world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50074_)
			&& !world.m_8055_(pos.m_6625_(2)).m_60713_(Blocks.f_50074_),
		)
		// Discard all gusts nearby.
		if (world is ServerLevel) {
			val gusts = world.m_6443_(
				Gust::class.java,
				UtilsDesert.boxOf(pos, 50.0)
			) { true }
			for (g in gusts) {
				g.m_6074_()
			}
		}
		// Visits the 5 by 3 by 5 box, 75 positions, replacing a tagged block only when
		// grassP.m_7494_() has no collisions and the addGrass result is not m_60795_.
		for (grassP in BlockPos.m_121940_(
			pos.m_7918_(-2, -1, -2),
			pos.m_7918_( 2,  1,  2)
		)) {
			val dState = world.m_8055_(grassP)
			if (dState.m_204336_(BlockTags.f_144274_)
				&& hasNoCollisions(world as LevelReader, grassP.m_7494_())
			) {
				val grass = Compatibility.addGrass.apply(dState)
				if (!grass.m_60795_()) {
					world.m_46597_(grassP, grass)
				}
			}
		}
		// Returns false on every path.
		return false
	}

	fun leaves(pos: BlockPos, world: Level): Boolean {
		// Spans offsets -3..3, -3..7 and -3..3, up to 539 positions, but any stops at the first
		// match.
		return BlockPos.m_121940_(pos.m_7918_(-3, -3, -3), pos.m_7918_(3, 7, 3)).any {
			world.m_8055_(it).m_204336_(ModTags.BRANCHES)
			|| UtilsDesert.isTreeLeaves(it, world as LevelReader)
		}
	}

	override fun m_213898_(
		state: BlockState,
		world: ServerLevel,
		pos: BlockPos,
		random: RandomSource
	) {
		super.m_213898_(state, world, pos, random)
		BlockMarkerEntity.trySpawn(world, pos, state)
		var shouldPurify = BlockPos.m_121940_(pos.m_7918_(-2, -2, -2), pos.m_7918_(2, 1 ,2))
			.any { world.m_8055_(it).m_204336_(ModTags.VITALIZER_ENABLE) }
		// Kotlin's Boolean or evaluates both sides, so this HEIGHT_SQUARE scan with m_142393_(12)
		// runs even when the local box already matched.
		shouldPurify = shouldPurify or
		Dirs.HEIGHT_SQUARE.map { pos.m_121955_(it.m_142393_(12)) }
			.any {
				BlockPos.m_121940_(it.m_6630_(3), it.m_6625_(3))
				.any { world.m_8055_(it).m_204336_(ModTags.VITALIZER_ENABLE) }
			}
		if (world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE)) {
			shouldPurify = shouldPurify or
			Dirs.HEIGHT_SQUARE.map { pos.m_121955_(it.m_142393_(20)) }
				.any {
					BlockPos.m_121940_(it.m_6630_(3), it.m_6625_(3))
					.any { world.m_8055_(it).m_204336_(ModTags.VITALIZER_ENABLE) }
				}
		}
		// leaves is searched only when shouldPurify is true, since && short-circuits.
		if (shouldPurify && leaves(pos, world)) purify(pos, state, world)
	}

	override fun m_6861_(
		state: BlockState,
		world: Level,
		pos: BlockPos,
		sourceBlock: Block,
		sourcePos: BlockPos,
		notify: Boolean
	) {
		super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
		// Neighbor updates check only the CUBE + BHEIGHT states from loopState, not the
		// HEIGHT_SQUARE scans.
		val found = with(Dirs) {
			(CUBE + BHEIGHT)
				.loopState(pos, world as LevelReader)
				.any { it.component1().m_204336_(ModTags.VITALIZER_ENABLE) }
		}
		if (found && leaves(pos, world)) purify(pos, state, world)
	}
}

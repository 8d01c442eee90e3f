package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.util.StringRepresentable
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.HorizontalDirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.EnumProperty
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.registry.ModBlocks

class WelwitschiaLeafBlock(settings: BlockBehaviour.Properties) : HorizontalDirectionalBlock(settings), SimpleCanPlaceBlock {

	override fun method_53969(): MapCodec<out HorizontalDirectionalBlock>? = null

	@Suppress("OVERRIDE_DEPRECATION")
	override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
		builder.m_61104_(HorizontalDirectionalBlock.f_54117_, TYPE)
	}

	override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
		val behindState = world.m_8055_(pos.m_121945_(state.m_61143_(HorizontalDirectionalBlock.f_54117_).m_122424_()))
		return super.m_7898_(state, world, pos) &&
				!behindState.m_60713_(Blocks.f_50110_) &&
				(Block.m_49918_(world.m_8055_(pos.m_7495_()).m_60812_(world, pos.m_7495_()), Direction.UP) ||
						behindState.m_60713_(state.m_60734_()) ||
						behindState.m_60713_(ModBlocks.WELWITSCHIA.block)
				)
	}

	override fun m_5573_(ctx: BlockPlaceContext): BlockState? =
		getStateAt(
			m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, ctx.m_8125_().m_122424_()),
			ctx.m_8083_(),
			ctx.m_43725_()
		)

	@Suppress("OVERRIDE_DEPRECATION")
	override fun m_5940_(
		state: BlockState?,
		world: BlockGetter?,
		pos: BlockPos?,
		context: CollisionContext?,
	): VoxelShape {
		return Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.3, 1.0)
	}

	@Suppress("OVERRIDE_DEPRECATION")
	override fun m_7417_(
		state: BlockState,
		direction: Direction,
		neighborState: BlockState,
		world: LevelAccessor,
		pos: BlockPos,
		neighborPos: BlockPos,
	): BlockState = handleNeighborUpdate(state, pos, world)
		?: getStateAt(state, pos, world)

	companion object {
		enum class Type(val id: String) : StringRepresentable {
			TIP("tip"),
			MIDDLE("middle"),
			START("start");

			override fun m_7912_(): String = id
		}

		val TYPE: EnumProperty<Type> = EnumProperty.m_61587_("type", Type::class.java)

		fun getStateAt(state: BlockState, pos: BlockPos, world: BlockGetter): BlockState {
			val facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_)
			// Block in front of this leaf.
			val otherS = world.m_8055_(pos.m_121945_(facing))
			val type =
				if (world.m_8055_(pos.m_121945_(facing.m_122424_())).m_60713_(ModBlocks.WELWITSCHIA.block))
					Type.START
				else if (otherS.m_60713_(state.m_60734_()) &&
					otherS.m_61143_(HorizontalDirectionalBlock.f_54117_) == facing
				)
					Type.MIDDLE
				else
					Type.TIP
			return state.m_61124_(TYPE, type)
		}
	}
}

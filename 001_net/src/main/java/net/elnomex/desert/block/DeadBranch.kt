/*
 * A block that faces one way and stores only its FACING property, taking its shape from a fixed
 * table of boxes per direction. m_5573_ tries the context's directions in order and keeps the
 * first FACING whose state passes m_7898_. m_7898_ tests the block one step opposite FACING with
 * m_60783_. m_7417_ turns the block into Blocks.f_50016_'s default state when that same side
 * changes and the test fails. The companion place function picks a facing from the surrounding
 * blocks when a branch is set straight into a LevelAccessor.
 */
package net.elnomex.desert.block

import com.google.common.collect.ImmutableMap
import com.google.common.collect.Maps
import com.mojang.serialization.MapCodec
import java.util.EnumMap
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.HorizontalDirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.Compatibility
import net.elnomex.desert.ModTags
import net.elnomex.desert.isFullCube
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

class DeadBranch(settings: BlockBehaviour.Properties) : HorizontalDirectionalBlock(settings) {

    /**
     * Left empty, so calls to m_214162_ do nothing for this block.
     */
    override fun m_214162_(state: BlockState?, world: Level?, pos: BlockPos?, random: RandomSource?) {}

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        sourcePos: BlockPos?,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // Runs after the super call on every m_6861_: if the state at pos.m_7494_() carries
        // ModTags.REPLACE_BLOCKS, it is overwritten with Blocks.f_50016_'s default state.
        if (world.m_8055_(pos.m_7494_()).m_204336_(ModTags.REPLACE_BLOCKS)) {
            world.m_46597_(pos.m_7494_(), Blocks.f_50016_.m_49966_())
        }
    }

    override fun m_7705_(): String {
        return "block.desert.dead_branch"
    }

    override fun m_142740_(): Float {
        return 0.0f
    }

    override fun m_142627_(): Float {
        return 0.3f
    }

    override fun m_5940_(
        state: BlockState,
        world: BlockGetter,
        pos: BlockPos,
        context: CollisionContext
    ): VoxelShape {
        // The shape depends only on FACING; world, pos and context are ignored.
        return getBoundingShape(state)
    }

    override fun method_53969(): MapCodec<out HorizontalDirectionalBlock>? {
        return null
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_) //FACING
    }

    companion object {
        /**
         * Boxes are in sixteenths of a block, each 5 wide, 10 tall (y 3 to 13) and 5 deep, set
         * against the face opposite its key; NORTH, for example, spans z 11 to 16. Only four
         * directions are keys.
         */
        val BOUNDING_SHAPES: EnumMap<Direction, VoxelShape> = Maps.newEnumMap(
            ImmutableMap.of(
                Direction.NORTH, Block.m_49796_(5.5, 3.0, 11.0, 10.5, 13.0, 16.0),
                Direction.SOUTH, Block.m_49796_(5.5, 3.0, 0.0, 10.5, 13.0, 5.0),
                Direction.WEST, Block.m_49796_(11.0, 3.0, 5.5, 16.0, 13.0, 10.5),
                Direction.EAST, Block.m_49796_(0.0, 3.0, 5.5, 5.0, 13.0, 10.5)
            )
        )

        // Places a branch facing away from a suitable neighbour, unless a branch is directly above or below
        fun place(world: LevelAccessor, pos: BlockPos) {
            // Nothing is placed if the m_7494_ or m_7495_ neighbour is already a DEAD_BRANCH.
            if (!world.m_8055_(pos.m_7494_()).m_60713_(ModBlocks.DEAD_BRANCH.first)
                && !world.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.DEAD_BRANCH.first)
            ) {
                var facing: Direction? = null
                for (dir in Dirs.DIRS) {
                    // The first direction in Dirs.DIRS order with a full cube not tagged f_13035_
                    // becomes a fallback; the facing == null check keeps later matches from
                    // replacing it.
                    if (world.isFullCube(pos.m_121945_(dir))
                        && !world.m_8055_(pos.m_121945_(dir)).m_204336_(BlockTags.f_13035_) && facing == null
                    ) {
                        facing = dir
                    }
                    // A neighbour tagged f_13106_ or a DEAD_LOG overrides the fallback and ends
                    // the loop, unless the block at pos already has ModTags.BRANCHES. If the first
                    // direction holds a full cube and the third a DEAD_LOG, facing ends as the
                    // third.
                    if ((world.m_8055_(pos.m_121945_(dir)).m_204336_(BlockTags.f_13106_)
                                || world.m_8055_(pos.m_121945_(dir)).m_60713_(ModBlocks.DEAD_LOG.first))
                        && !world.m_8055_(pos).m_204336_(ModTags.BRANCHES)
                    ) {
                        facing = dir
                        break
                    }
                }
                if (facing != null) {
                    // The opposite of the chosen direction is stored, so the branch faces away
                    // from that neighbour; if no direction qualified, nothing is set.
                    world.m_7731_(
                        pos,
                        ModBlocks.DEAD_BRANCH.defaultState
                            .m_61124_(HorizontalDirectionalBlock.f_54117_, facing.m_122424_()),
                        3
                    )
                }
            }
        }
    }

    fun getBoundingShape(state: BlockState): VoxelShape {
        // The !! throws if FACING holds a value that is not a key in BOUNDING_SHAPES.
        return BOUNDING_SHAPES[state.m_61143_(HorizontalDirectionalBlock.f_54117_)]!!
    }

    override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        val direction = state.m_61143_(HorizontalDirectionalBlock.f_54117_)
        val blockPos = pos.m_121945_(direction.m_122424_())
        val blockState = world.m_8055_(blockPos)
        // Also returns false whenever this block is Compatibility.SCULK_LOG, whatever the
        // supporting block is.
        return blockState.m_60783_(world, blockPos, direction) && state.m_60734_() != Compatibility.SCULK_LOG
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        var blockState = m_49966_()
        val level = ctx.m_43725_()
        val worldView: LevelReader = level
        val blockPos = ctx.m_8083_()
        // Directions that fail m_122434_().m_122479_() are skipped. Each one left is flipped and
        // tried, the first state passing m_60710_ wins, and null is returned when none passes.
        for (direction in ctx.m_6232_()) {
            if (direction.m_122434_().m_122479_()) {
                val direction2 = direction.m_122424_()
                blockState = blockState.m_61124_(HorizontalDirectionalBlock.f_54117_, direction2)
                if (blockState.m_60710_(worldView, blockPos)) {
                    return blockState
                }
            }
        }
        return null
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState?,
        world: LevelAccessor?,
        pos: BlockPos?,
        neighborPos: BlockPos?
    ): BlockState {
        // Only updates from the side opposite FACING, the supporting side checked by m_7898_, can
        // remove the block.
        return if (direction.m_122424_() == state.m_61143_(HorizontalDirectionalBlock.f_54117_)
            && !state.m_60710_(world, pos)
        ) Blocks.f_50016_.m_49966_() else state
    }
}

/*
 * Defines a crystal block that keeps the sand rose's rules but can also stand on SALT_POND.first,
 * and is then treated as "down" and has its shape shifted through the DownBlock helpers. Ticks,
 * neighbor changes and placement all lead into update. On the server, update replaces a block
 * below matching Blocks.f_50057_ with Blocks.f_50056_ and breaks the crystals, then applies
 * Sandblaster.unmoss to the surrounding positions. Shape updates schedule a tick so that this
 * conversion reaches update. Entities inside get SaltBlock's step effect, and tagged ones are
 * slowed.
 */
package net.elnomex.desert.block

import kotlin.random.Random
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.phys.Vec3
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.ModTags
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

/**
 * Salt crystals or quartz, whatever you want
 */
class SaltCrystals(settings: BlockBehaviour.Properties) : SandRoseBlock(settings), DownBlock {

    init {
        // NATURAL gets no default here, so it keeps the property's own default until m_5573_ sets
        // it.
        m_49959_(m_49966_().m_61124_(IS_DOWN, false))
    }

    override fun m_5940_(
        state: BlockState,
        world: BlockGetter?,
        pos: BlockPos,
        context: CollisionContext?
    ): VoxelShape {

        val result = super.m_5940_(state, world, pos, context) // Rose's shape
        // The rose's shape is handed to the DownBlock helper, which may move it down by
        // downBlockShapeDownOffset.
        return downBlockMoveVoxelShape(result, state, world, pos, context)
    }

    override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        // A block below that is SALT_POND.first is enough on its own, even when the rose's rule
        // fails.
        return super.m_7898_(state, world, pos) ||
                world.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.SALT_POND.first)
    }

    override fun downBlockShapeDownOffset(state: BlockState): Double {
        // Used by the DownBlock helpers as the downward shift of the shape when the block is down.
        return 0.32
    }

    override fun downBlockIsDown(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        // Same test as the extra survival clause in m_7898_, so any crystal held up only by the
        // pond counts as down.
        return world.m_8055_(pos.m_7495_()).m_60713_(ModBlocks.SALT_POND.first)
    }

    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos?
    ): BlockState {
        val nstate = super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
        if (!nstate.m_60795_()) {
            // schedule a tick so the block below gets handled
            if (world is ServerLevel && world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50057_)) {
                // Delay of 2; the tick then runs m_213897_, which calls update.
                world.m_186460_(pos, state.m_60734_(), 2)
            }

            // Recomputes the down-related state for the changed neighbors.
            return downBlockUpdateState(nstate, world, pos)
        }

        return nstate
    }

    private fun update(world: Level, pos: BlockPos, state: BlockState) {
        if (world is ServerLevel) {
            // replace the block below and break the crystals
            if (world.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50057_)) {
                // Runs before the block below is replaced, while it still matches Blocks.f_50057_.
                SaltBlock.poof(world, pos.m_7495_())
                world.m_46597_(pos.m_7495_(), Blocks.f_50056_.m_49966_())
                // The flag passed to m_46961_ is true with a chance of 0.6.
                world.m_46961_(pos, Random.nextFloat() < 0.6)
            }

            // Runs on every server update, whether or not the block below was converted.
            run {
                // unmoss environment
                Dirs.loopState(Dirs.CUBE + Dirs.UHEIGHT + Dirs.BHEIGHT, pos, world).forEach { bs ->
                    Sandblaster.unmoss.applyToBlock(bs.state())?.also { world.m_46597_(bs.pos(), it) }
                }
            }
        }
    }

    override fun m_213897_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213897_(state, world, pos, random)

        update(world, pos, state)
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

        update(world, pos, state)
    }

    override fun m_6402_(
        world: Level, pos: BlockPos, state: BlockState,
        placer: LivingEntity?, itemStack: ItemStack
    ) {
        super.m_6402_(world, pos, state, placer, itemStack)
        update(world, pos, state)
    }

    override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
        super.m_7892_(state, world, pos, entity)
        SaltBlock.onEntityStep(
            world, pos, state, entity, if (world.m_46758_(pos.m_7494_())) 1.0f else 2f, 0.4f, ModTags.Entities.WITHER
        )

        val etype = entity.m_6095_()
        // Entities with either tag are passed to m_7601_ with 0.75 on every axis.
        if (etype.m_204039_(ModTags.Entities.WITHER) || etype.m_204039_(ModTags.Entities.SALT_KILL)) {
            entity.m_7601_(state, Vec3(0.75, 0.75, 0.75))
        }
    }


    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        // Both properties must be registered here, or the state set in init and m_5573_ would not
        // exist.
        builder.m_61104_(IS_DOWN)
        builder.m_61104_(NATURAL)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        // placed crystals are not natural
        return super.m_5573_(ctx)?.m_61124_(NATURAL, false)?.let {
            downBlockUpdateState(it, ctx.m_43725_(), ctx.m_8083_())
        }
    }

    companion object {
        /**
         * Shared by every instance; m_5573_ sets it to false, so only states that did not come
         * from m_5573_ can carry true.
         */
        val NATURAL: BooleanProperty = BooleanProperty.m_61465_("natural")
    }
}

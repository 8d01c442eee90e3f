package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResult
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.BushBlock
import net.minecraft.world.level.block.HorizontalDirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.minecraft.world.level.gameevent.GameEvent
import net.minecraft.world.phys.BlockHitResult
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.compat.BlockCompat

class WelwitschiaPlant(settings: BlockBehaviour.Properties) : BushBlock(settings), BlockCompat {
    companion object {
        val CONE_STATE = IntegerProperty.m_61631_("cone_state", 0, 2)
    }

    override fun method_53969(): MapCodec<out BushBlock>? = null

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(CONE_STATE)
    }

    override fun m_6266_(floor: BlockState, world: BlockGetter, pos: BlockPos): Boolean {
        return floor.m_204336_(BlockTags.f_13029_) || floor.m_60713_(Blocks.f_220864_)
    }

    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213898_(state, world, pos, random)
        BlockMarkerEntity.trySpawn(world, pos, state)

        if ((random.m_188501_() < 0.2f || world.m_46470_()) && state.m_61143_(CONE_STATE) == 0) {
            if (!world.m_46471_()) {
                // Without rain, a cone only grows when water is nearby below the plant
                if (Dirs.loop(Dirs.HEIGHT_SQUARE, pos.m_7495_()).any { (p) -> world.m_46801_(p) }) {
                    world.m_46597_(pos, state.m_61124_(CONE_STATE, 1))
                }
            } else {
                world.m_46597_(pos, state.m_61124_(CONE_STATE, 1))
            }
        } else if (random.m_188501_() < 0.1f && state.m_61143_(CONE_STATE) == 1) {
            world.m_46597_(pos, state.m_61124_(CONE_STATE, 2))
        } else if (random.m_188501_() < 0.025f && state.m_61143_(CONE_STATE) == 2) {
            world.m_46597_(pos, state.m_61124_(CONE_STATE, 0))
        }

        val dir = Dirs.DIRS.random()
        var curr = pos.m_7949_().m_121945_(dir)
        var leaf = ModBlocks.WELWITSCHIA_LEAF.defaultState.m_61124_(HorizontalDirectionalBlock.f_54117_, dir)
        var dist = 6

        while (--dist >= 0) {
            val state = world.m_8055_(curr)
            if (state.isAirReplaceOrSandSlab && leaf.m_60710_(world, curr) && !world.isAirOrReplace(curr.m_7495_())) {

                world.m_46597_(curr, WelwitschiaLeafBlock.getStateAt(leaf, curr, world))

                break
            }

            if (world.m_8055_(curr).m_60713_(leaf.m_60734_())) {
                curr = curr.m_121945_(dir)
            } else {
                break
            }
        }
    }

    override fun m_6227_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult?
    ): InteractionResult? {
        if (state.m_61143_(CONE_STATE) != 2) {
            return super.m_6227_(state, world, pos, player, hand, hit)
        }

        m_49840_(
            world,
            pos,
            ItemStack(ModItems.WELWITSCHIA_CONE, world.f_46441_.m_216332_(1, 3))
        )

        world.m_46597_(pos, state.m_61124_(CONE_STATE, 0))

        world.m_5594_(null, pos, SoundEvents.f_12457_, SoundSource.BLOCKS, 1f, 0.8f + world.f_46441_.m_188501_() * 0.4f)
        world.m_220407_(GameEvent.f_157792_, pos, GameEvent.Context.m_223719_(player, state))

        return InteractionResult.SUCCESS
    }

    override fun m_5940_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?
    ): VoxelShape? {
        return Shapes.m_83048_(0.1, 0.0, 0.1, 0.9, 0.6, 0.9)
    }

    override fun m_5939_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?
    ): VoxelShape {
        return Shapes.m_83048_(0.2, 0.0, 0.2, 0.8, 0.3, 0.8)
    }
}

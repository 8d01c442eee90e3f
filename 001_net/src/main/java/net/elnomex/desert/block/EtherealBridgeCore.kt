/*
 * Starts or clears a bridge in front of a directional core, based on the power read at the core's
 * position. With positive power and a free cell ahead (or a same-facing bridge cell), it writes
 * the first cell with a starting DIST. It then hands off to EtherealBridgeBlock.update, which
 * extends the chain. With zero power it removes that first cell.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.sounds.SoundSource
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.DirectionalBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class EtherealBridgeCore(settings: BlockBehaviour.Properties) : DirectionalBlock(settings) {

    companion object {

        fun isBoosted(world: Level, pos: BlockPos): Boolean {
            // True if ENCHANTED_SAND_ROSE is found around pos, around pos.m_7495_(), or at
            // pos.m_6625_(2), checked in that order with short-circuit.
            return Dirs.loopState(Dirs.HEIGHT_SQUARE_UP_DOWN, pos, world).any { (state) -> state.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) } ||
                    Dirs.loopState(Dirs.HEIGHT_SQUARE, pos.m_7495_(), world).any { (state) -> state.m_60713_(ModBlocks.ENCHANTED_SAND_ROSE) } ||
                    world.m_8055_(pos.m_6625_(2)).m_60713_(ModBlocks.ENCHANTED_SAND_ROSE)
        }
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
        val power = world.m_277086_(pos)
        val nextP = pos.m_121945_(state.m_61143_(BlockStateProperties.f_61372_))
        val nextS = world.m_8055_(nextP)

        if (power > 0) {
            if (SandSlab.isReplaceableOrSandSlab(nextS) || (nextS.m_60713_(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block) && nextS.m_61143_(BlockStateProperties.f_61372_) == state.m_61143_(BlockStateProperties.f_61372_))) {
                // More power gives a lower starting DIST and a longer chain. Unboosted with power
                // 15: 31 - 15 = 16, so the chain fills DIST 16..31, 16 cells. Boosted: 15 - 15 =
                // 0, so it fills 32 cells.
                var dist = (if(isBoosted(world, pos)) EtherealBridgeBlock.MAX_DIST_NO_BOOST else EtherealBridgeBlock.MAX_DIST) - power
                val bState = ModBlocks.ETHEREAL_BRIDGE_BLOCK.defaultState.m_61124_(BlockStateProperties.f_61372_, state.m_61143_(BlockStateProperties.f_61372_)).m_61124_(EtherealBridgeBlock.DIST, dist)
                if (world.m_46597_(nextP, bState)) {
                    if(world is ServerLevel) {
                        UtilsDesert.playSound(world, nextP.m_252807_(), SoundEvents.f_11987_, SoundSource.BLOCKS, pitch = 1.75f)
                    }
                }
                val block: EtherealBridgeBlock = ModBlocks.ETHEREAL_BRIDGE_BLOCK.block as EtherealBridgeBlock
                // update runs even if the write reported no change, so an existing chain is
                // extended again.
                block.update(bState, world, nextP)
            }
        } else {
            if (nextS.m_60713_(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block) && nextS.m_61143_(BlockStateProperties.f_61372_) == state.m_61143_(DirectionalBlock.f_52588_)) {
                // Only the first cell is cleared here; later cells fail their link check when
                // update runs on them.
                world.m_46597_(nextP, Blocks.f_50016_.m_49966_())
            }
        }
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(BlockStateProperties.f_61372_)
    }

    override fun method_53969(): MapCodec<out DirectionalBlock>? {
        return null
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        // Faces the m_122424_ of the context's direction, the same call the bridge uses to find
        // its predecessor.
        return m_49966_()
            .m_61124_(DirectionalBlock.f_52588_, ctx.m_7820_().m_122424_())
    }
}

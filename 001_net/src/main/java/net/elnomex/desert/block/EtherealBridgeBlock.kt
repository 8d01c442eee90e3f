/*
 * Builds a straight chain of bridge cells along FACING, each cell's DIST one above the cell behind
 * it, until DIST reaches MAX_DIST or something blocks the path. The neighbour-change and placement
 * hooks both lead to update. update first checks the link to the cell behind and removes the cell
 * if that link is broken, so cells after a break drop out as update runs on them. Otherwise it
 * writes the next cell and recurses into it.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.BlockParticleOption
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.DirectionProperty
import net.minecraft.world.level.block.state.properties.IntegerProperty
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class EtherealBridgeBlock(settings: BlockBehaviour.Properties) : Block(settings) {

    companion object {
        val FACING: DirectionProperty = BlockStateProperties.f_61372_
        val MAX_DIST_NO_BOOST = 0xf
        /**
         * With MAX_DIST_NO_BOOST at 15, MAX_DIST is 31, so DIST spans 0..31 and a chain starting
         * at 0 holds at most 32 cells.
         */
        val MAX_DIST = MAX_DIST_NO_BOOST * 2 + 1  // WARNING: modifying also affects the Core
        val DIST = IntegerProperty.m_61631_("dist", 0, MAX_DIST)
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
        // Any neighbour change re-runs update, so a cell re-checks its link whenever something
        // next to it changes.
        update(state, world, pos)
    }

    fun update(
        state: BlockState,
        world: Level,
        pos: BlockPos
    ) {
        val dist = state.m_61143_(DIST)

        // prevP is the predecessor cell: one step from pos along the m_122424_ direction of
        // FACING.
        val prevP = pos.m_121945_(state.m_61143_(FACING).m_122424_())
        val prevS = world.m_8055_(prevP)
        // Right after a core that passes the m_276867_ check, no link check is done and any DIST
        // is accepted, since the core sets the starting DIST.
        if(prevS.m_60713_(ModBlocks.ETHEREAL_BRIDGE_CORE.block) && world.m_276867_(prevP)) {
            // Core will manage it
        } else if((!prevS.m_60713_(state.m_60734_()) || prevS.m_61143_(FACING) != state.m_61143_(FACING) || prevS.m_61143_(DIST) != dist - 1) ) {
            world.m_46597_(pos, Blocks.f_50016_.m_49966_())
            if(world is ServerLevel) {
                UtilsDesert.spawnParticles(world, BlockParticleOption(ParticleTypes.f_123814_, state), pos.m_252807_(), 2, .6, .025)
            }
            return
        }

        if (dist < MAX_DIST) {
            val nextP = pos.m_121945_(state.m_61143_(FACING))
            val nextS = world.m_8055_(nextP)

            // Only a replaceable cell, a sand slab, or a same-facing bridge cell whose DIST is not
            // dist - 1 may be written; anything else ends the chain.
            if (!SandSlab.isReplaceableOrSandSlab(nextS)) {
                if(nextS.m_60713_(state.m_60734_()) && nextS.m_61143_(FACING) == state.m_61143_(FACING) && nextS.m_61143_(DIST) != dist - 1) {
                    // an existing bridge block facing the same way gets overwritten
                } else
                    return
            }

            val newState = state.m_61124_(DIST, dist + 1)

            world.m_46597_(nextP, newState)
            if(world is ServerLevel) {
                // Particles mark only a newly created cell, not an overwritten bridge cell.
                if(nextS.m_60713_(state.m_60734_())) {
                    // I was a recursive update
                } else {
                    UtilsDesert.spawnParticles(world, ParticleTypes.f_123810_, pos.m_252807_(), 1, .6, .025)
                }
            }
            // The next cell sees this one as a valid predecessor (same FACING, DIST one lower), so
            // it passes its check. Recursion stops once DIST reaches MAX_DIST.
            update(newState, world, nextP)
        }
    }

    override fun m_6402_(
        world: Level,
        pos: BlockPos,
        state: BlockState,
        placer: LivingEntity?,
        itemStack: ItemStack?
    ) {
        super.m_6402_(world, pos, state, placer, itemStack)
        val block = state.m_60734_()
        // Placement takes the same neighbour-change path with this block as its own source, so a
        // placed cell is checked and extended at once.
        m_6861_(state, world, pos, block, pos, true)
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(FACING)
        // Both properties must be registered here, or reading and writing FACING and DIST on the
        // state fails.
        builder.m_61104_(DIST)
    }

    override fun m_6104_(state: BlockState, stateFrom: BlockState, direction: Direction): Boolean {
        return super.m_6104_(state, stateFrom, direction) || stateFrom.m_60713_(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block)
    }
}

/*
 * Defines a block that, while m_46471_ holds, floods its surroundings when m_276867_ is false at
 * its position and tears the flood down when m_276867_ is true. Candidate positions come from
 * Dirs.loop over Dirs.HEIGHT, and FloodPos decides whether an area may flood and which flood
 * states exist. The flood-adding and flood-removing overrides share no fields and work only
 * through the block states they write to the world. A LOCKED property mirrors m_276867_, refreshed
 * on neighbor updates and once after placement.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.particles.ParticleTypes
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.LivingEntity
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.entity.BlockMarkerEntity
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

class FloodTotem(settings: BlockBehaviour.Properties) : Block(settings) {
    init {
        // LOCKED starts false in the default state, which works only because m_7926_ adds it to
        // the state definition.
        m_49959_(m_49966_().m_61124_(LOCKED, false))
    }

    /**
     * Spawns a marker and then acts on the first scanned position that is air-replaceable or a
     * sand slab, passes m_45527_ and is not already flood.
     */
    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        if (!world.m_276867_(pos) && world.m_46471_()) {
            BlockMarkerEntity.trySpawn(world, pos, state)
            Dirs.loop(Dirs.HEIGHT, pos).forEach { (targetPos) ->
                val blockState = world.m_8055_(targetPos)
                if (blockState.isAirReplaceOrSandSlab()
                    && world.m_45527_(targetPos) && !world.m_8055_(targetPos).m_60713_(ModBlocks.FLOOD.block)
                ) {
                    // Places flood if FloodPos accepts the area; otherwise 16 particles appear at
                    // the totem's block center (each coordinate plus 0.5) with spread 1.0, 1.3,
                    // 1.0 and speed 0.01.
                    if (FloodPos.checkLargeFloodArea(world, targetPos)) {
                        world.m_46597_(targetPos, ModBlocks.FLOOD.defaultState)
                    } else {
                        world.m_8767_(
                            ParticleTypes.f_123755_,
                            pos.m_123341_().toFloat() + 0.5,
                            pos.m_123342_().toFloat() + 0.5,
                            pos.m_123343_().toFloat() + 0.5,
                            16,
                            1.0,
                            1.3,
                            1.0,
                            0.01,
                        )
                    }

                    // Leaves the whole method, not just the lambda, so at most one position is
                    // handled per call, even when placement was refused.
                    return
                }
            }
        }
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block,
        sourcePos: BlockPos,
        notify: Boolean,
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // Flood blocks already in DESTROY or RESTORE are skipped, so their progress is not
        // restarted.
        if (world.m_276867_(pos) && world.m_46471_()) {
            Dirs.loop(Dirs.HEIGHT, pos).forEach { (targetPos) ->
                if (world.m_8055_(targetPos).m_60713_(ModBlocks.FLOOD.block) &&
                    !arrayOf(FloodPos.FloodState.DESTROY, FloodPos.FloodState.RESTORE).contains(
                        world.m_8055_(targetPos).m_61143_(
                            FloodPos.STATE,
                        )
                    )
                ) {
                    // Writes the default flood state with only STATE changed, so other properties
                    // of the old flood block are not carried over.
                    world.m_46597_(
                        targetPos,
                        ModBlocks.FLOOD.defaultState.m_61124_(FloodPos.STATE, FloodPos.FloodState.DESTROY),
                    )
                }
            }
        }
    }

    override fun m_6402_(world: Level, pos: BlockPos, state: BlockState, placer: LivingEntity?, itemStack: ItemStack?) {
        super.m_6402_(world, pos, state, placer, itemStack)
        // Recomputes the shape with UP, passing this block as its own neighbor, so LOCKED is set
        // right after placement.
        world.m_46597_(pos, state.m_60728_(Direction.UP, state, world, pos, pos))
    }

    /**
     * LOCKED is true exactly while m_276867_ is true at this position.
     */
    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos,
    ): BlockState = super.m_7417_(state, direction, neighborState, world, pos, neighborPos)
        .m_61124_(LOCKED, world.m_276867_(pos))

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(LOCKED)
    }

    companion object {
        val LOCKED: BooleanProperty = BooleanProperty.m_61465_("locked")
    }
}

/*
 * Defines a catalyst block that carries a block entity and two boolean state flags, NATURAL and
 * POWERED. Blocks placed through the placement path get NATURAL false, while the default state
 * keeps it true. Each neighbour update either removes the block, when its support is gone, or
 * recomputes POWERED from the world. The companion's isAny scans catalyst block entities in a box
 * to decide whether any one is active.
 */
package net.elnomex.desert.block

import com.mojang.serialization.MapCodec
import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerLevel
import net.minecraft.util.RandomSource
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.BaseEntityBlock
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.RenderShape
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.phys.AABB
import net.elnomex.desert.block_entity.QuartzCatalystBlockEntity
import net.elnomex.desert.getBlockCollisionShape
import net.elnomex.desert.getBlockEntitiesByClass
import net.elnomex.desert.getOrNull
import net.elnomex.desert.utils.UtilsDesert

class QuartzCatalyst(settings: BlockBehaviour.Properties): BaseEntityBlock(settings) {

    init {
        m_49959_(m_49966_()
            .m_61124_(NATURAL, true)
            .m_61124_(POWERED, false))
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
       // Placement clears NATURAL, so isAny only counts a placed catalyst while it is powered; a
       // null result from super passes through unchanged.
       return super.m_5573_(ctx)?.m_263224_(NATURAL, false)
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(NATURAL, POWERED)
    }

    override fun method_53969(): MapCodec<out BaseEntityBlock> = method_54094(::QuartzCatalyst)

    override fun m_142194_(pos: BlockPos, state: BlockState): BlockEntity = QuartzCatalystBlockEntity(pos, state)

    override fun m_7514_(state: BlockState): RenderShape = RenderShape.MODEL

    override fun m_7417_(state: BlockState, direction: Direction, neighborState: BlockState, world: LevelAccessor, pos: BlockPos, neighborPos: BlockPos): BlockState? {

        // Breaks when the block below no longer offers a full top face
        if(!Block.m_49918_(world.getBlockCollisionShape(pos.m_7495_()), Direction.UP)) {
            return Blocks.f_50016_.m_49966_()
        }

        // POWERED is refreshed from world.m_276867_(pos) on each neighbour update, so it follows
        // the current world state without a separate tick.
        return super.m_7417_(state, direction, neighborState, world, pos, neighborPos)?.m_61124_(POWERED, world.m_276867_(pos))
    }

    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213898_(state, world, pos, random)

    }

    companion object {

        val NATURAL: BooleanProperty = BooleanProperty.m_61465_("natural")
        val POWERED: BooleanProperty = BlockStateProperties.f_61448_

        const val RANGE = 116

        /**
         * Builds the box with UtilsDesert.boxOf from pos and RANGE as a Double, then defers to the
         * box overload.
         */
        fun isAny(world: LevelAccessor, pos: BlockPos) = isAny(world, UtilsDesert.boxOf(pos, RANGE.toDouble()))

        // True if any catalyst in the box was not player-placed, or is placed and powered
        fun isAny(world: LevelAccessor, box: AABB): Boolean {
            // A null state or a missing NATURAL value also counts, because only an explicit false
            // fails the first test. For example, NATURAL false with POWERED true gives true, and
            // NATURAL false with POWERED false gives false.
            return world.getBlockEntitiesByClass(QuartzCatalystBlockEntity::class.java, box) { e -> e.m_58900_()?.getOrNull(NATURAL) != false || e.m_58900_()?.getOrNull(POWERED) == true }.any()
        }
    }

}

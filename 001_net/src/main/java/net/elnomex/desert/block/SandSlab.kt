/*
 * A sand slab whose state also carries a large flag, a natural flag and a sand color, and which
 * reacts to entities on it and to neighbor changes. When a player places it, the natural flag is
 * cleared and the color comes from nearby blocks. The companion's place and tryPlace build natural
 * slabs of random size, gated by the m_7898_ support check. Neighbor updates through m_7417_
 * remove unsupported or isolated natural slabs, lower natural top halves and swap double slabs for
 * a full colored sand block.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.server.level.ServerPlayer
import net.minecraft.tags.BlockTags
import net.minecraft.tags.FluidTags
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SlabBlock
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.minecraft.world.level.block.state.properties.SlabType
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.phys.Vec3
import net.minecraft.world.phys.shapes.CollisionContext
import net.minecraft.world.phys.shapes.Shapes
import net.minecraft.world.phys.shapes.VoxelShape
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.coldsweat.ColdSweatUtils
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs.HEIGHT
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.FastBlockstateStateChecker
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule
import org.jetbrains.annotations.CheckReturnValue

class SandSlab(settings: BlockBehaviour.Properties?) : SlabBlock(settings) {
    init {
        // Defaults are LARGE false and NATURAL true, so any state built from the default counts as
        // natural until placement code clears the flag.
        this.m_49959_(this.m_49966_().m_61124_(LARGE, false).m_61124_(NATURAL, true))
    }

    /**
     * Takes the parent's placement state and, if it is not null, clears NATURAL and sets COLOR
     * from UtilsDesert.getNearbyColor at the context position; a null parent result stays null.
     */
    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        return super.m_5573_(ctx)?.m_61124_(
            NATURAL,
            false
        )?.m_61124_(DesertSand.COLOR, UtilsDesert.getNearbyColor(ctx.m_43725_(), ctx.m_8083_()))
    }

    override fun m_7923_(state: BlockState): Boolean {
        // A LARGE slab always answers false here; a normal slab defers to the parent.
        return super.m_7923_(state) && !state.m_61143_(LARGE)
    }

    /**
     * The three custom properties must be added here or the setters in init, placement and place
     * would fail on states that lack them; the parent then adds its own slab properties.
     */
    protected override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        builder.m_61104_(LARGE)
        builder.m_61104_(NATURAL)
        builder.m_61104_(DesertSand.COLOR)
        super.m_7926_(builder)
    }

    override fun m_141947_(world: Level, pos: BlockPos, state: BlockState, entity: Entity) {
        // Entities in either KILL tag are damaged and never grouped; only non-killed item entities
        // go to tryGroupItems.
        if (entity.m_6095_().m_204039_(ModTags.Entities.KILL) || entity.m_6095_().m_204039_(ModTags.Entities.KILL_EXTENDED)) {
            DesertSand.damageKill(world, entity)
        } else if (entity is ItemEntity) {
            DesertSand.tryGroupItems(entity)
        }

        if (entity is Player) {
            // The ColdSweat call needs desert sand under this slab, a passing heat/cold check and
            // an even f_19797_, so it runs on every second tick: 40 applies, 41 does not.
            world.m_8055_(pos.m_7495_()).run {
                if (DesertSand.isOf(this)
                    && DesertSand.isHeatColdApplicable(entity, world, pos)
                    && entity.f_19797_ % 2L == 0L
                ) {
                    ColdSweatUtils.applyToPlayer.tryCall(entity)
                }
            }
        }

        if (entity is ServerPlayer) {
            // Only sneaking server-side players try to surf; client players are skipped.
            if (entity.m_6144_()) {
                DesertBlocksFns.trySurf(entity)
            }
        }
    }

    /**
     * The result always comes from the parent for the same arguments; an exception thrown while
     * testing stateFrom is printed and swallowed.
     */
    override fun m_6104_(
        state: BlockState,
        stateFrom: BlockState,
        direction: Direction,
    ): Boolean {
        try {
            stateFrom.run {
                if (direction.m_122434_().m_122479_() && this.m_60838_(null, BlockPos.f_121853_)) {
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return super.m_6104_(state, stateFrom, direction)
    }

    override fun m_7892_(state: BlockState, world: Level, pos: BlockPos, entity: Entity) {
        // Slows movement to 0.89 horizontally and 0.9 vertically only for a grounded player over
        // desert sand with m_7500_ false, the heat-and-sink config on and nothing in the FEET
        // slot.
        if (DesertSand.isOf(world.m_8055_(pos.m_7495_()))
            && entity is Player
            && entity.m_20096_()
            && !entity.m_7500_()
            && ConfigLoader.desertHeatAndSink()
            && entity.m_6844_(EquipmentSlot.FEET).m_41619_()
        ) {
            entity.m_7601_(state, Vec3(0.89, 0.9, 0.89))
        }
    }

    override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        val blockStateBelow = world.m_8055_(pos.m_7495_())
        // Base rule: the fluid at pos is not Fluids.f_76195_, the parent allows it, the block
        // below has a full upward face per m_49918_, and that block is not in BlockTags.f_13035_.
        val bl = !world.m_6425_(pos).m_192917_(Fluids.f_76195_) &&
            super.m_7898_(state, world, pos) &&
            m_49918_(
                blockStateBelow.m_60812_(world, pos.m_7495_()),
                Direction.UP
            ) &&
            !blockStateBelow.m_204336_(BlockTags.f_13035_)

        // Natural slabs must also sit on one of the listed blocks or tags, so a natural slab over
        // any other supporting block is rejected; placed slabs need only the base rule.
        return when (state.m_61143_(NATURAL)) {
            true -> bl && blockStateBelow.isAnyOf(
                Blocks.f_50062_.asRule(),
                ModBlocks.WEATHERED_SANDSTONE.first.asRule(),
                BlockTags.f_198156_.asRule(),
                Blocks.f_49994_.asRule(),
                ModBlocks.DRY_DIRT.first.asRule(),
                ModBlocks.WEATHERED_SANDSTONE.first.asRule(),
                BlockTags.f_13029_.asRule()
            )

            else -> bl
        }
    }

    companion object {
        @CheckReturnValue
        fun isReplaceableOrSandSlab(state: BlockState): Boolean =
            state.m_60795_() || state.m_247087_() || state.m_60713_(ModBlocks.SAND_SLAB.block)

        @CheckReturnValue
        fun isDownSlab(state: BlockState): Boolean =
            state.m_60713_(ModBlocks.SAND_SLAB.first) && state.m_61143_(BlockStateProperties.f_61397_) === SlabType.BOTTOM

        // Persistable if desert sand or a full block is nearby, or fewer than 3 nearby blocks are air or replaceable
        @CheckReturnValue
        fun canPersistNatural(world: LevelAccessor, pos: BlockPos): Boolean {
            // Positions from HEIGHT.loop are scanned in order and the first sand or full-block hit
            // returns true at once. Otherwise air or replaceable positions are counted: two give
            // true, three or more give false.
            var air = 0
            for (i in HEIGHT.loop(pos)) {
                val state = world.m_8055_(i.pos())
                if (
                    DesertSand.isOf(state)
                    || state.m_60838_(world, i.pos())
                ) return true

                if (state.m_60795_() || state.m_247087_()) air++
            }
            return air < 3
        }

        fun place(
            random: RandomSource,
            world: LevelReader,
            pos: BlockPos,
            color: DesertSand.Color,
            state: BlockState? = null
        ): BlockState? =
            if (world.m_6425_(pos).m_205070_(FluidTags.f_13132_)) {
                null
            } else {
                (ModBlocks.SAND_SLAB.first as SandSlab).run {
                    val blockState = state ?: ModBlocks.SAND_SLAB.defaultState
                    if (this.m_7898_(blockState, world, pos)) {
                        return@run if (random.m_188501_() < 0.5F) {
                            ModBlocks.SAND_SLAB.defaultState.m_61124_(DesertSand.COLOR, color)
                        } else {
                            ModBlocks.SAND_SLAB.defaultState.m_61124_(LARGE, true).m_61124_(DesertSand.COLOR, color)
                        }

                    }

                    return@run null
                }
            }

        /**
         * Writes with flag 3 only when place returned a state, and reports whether that write
         * happened.
         */
        fun tryPlace(random: RandomSource, world: LevelAccessor, pos: BlockPos, color: DesertSand.Color): Boolean =
            place(random, world, pos, color)?.apply {
                world.m_7731_(pos, this, 3)
            } != null

        /**
         * Each checker gets the block through lazy, so the registry entry is read on first use,
         * not when the companion initializes.
         */
        val isWaterlogged = FastBlockstateStateChecker(
            lazy { ModBlocks.SAND_SLAB.block as SandSlab },
            { state -> state.m_61143_(SlabBlock.f_56354_) })

        val NATURAL: BooleanProperty = BooleanProperty.m_61465_("natural")
        val LARGE: BooleanProperty = BooleanProperty.m_61465_("large")
        /**
         * Full width and 0.5625 of a block tall, used for large slabs of any slab type.
         */
        private val LARGE_DOWN_SHAPE: VoxelShape =
            Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, 0.5625, 1.0)

        private val largeCheck =
            FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block as SandSlab }, { it.m_61143_(LARGE) })

        private val bottomCheck =
            FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block as SandSlab }, { it.m_61143_(SlabBlock.f_56353_) == SlabType.BOTTOM })

        private val topCheck =
            FastBlockstateStateChecker(lazy { ModBlocks.SAND_SLAB.block as SandSlab }, { it.m_61143_(SlabBlock.f_56353_) == SlabType.TOP })
    }

    override fun m_5939_(
        state: BlockState?,
        world: BlockGetter?,
        pos: BlockPos?,
        context: CollisionContext?
    ): VoxelShape = super.m_5939_(state, world, pos, context)

    public override fun m_5940_(
        state: BlockState,
        world: BlockGetter?,
        pos: BlockPos,
        context: CollisionContext,
    ): VoxelShape =
        when {
            largeCheck.check(state) -> LARGE_DOWN_SHAPE
            bottomCheck.check(state) -> SlabBlock.f_56355_
            topCheck.check(state) -> SlabBlock.f_56356_
            else -> Shapes.m_83144_()
        }

    /**
     * The first matching branch wins. An unsupported slab becomes the Blocks.f_50016_ default
     * state. A natural top half drops to the bottom half. A double slab becomes the colorSandMap
     * entry for its color, where a missing entry throws. A natural slab updated from below that
     * cannot persist, or one whose HEIGHT positions are all air or replaceable, also becomes
     * f_50016_.
     */
    override fun m_7417_(
        state: BlockState,
        direction: Direction,
        neighborState: BlockState,
        world: LevelAccessor,
        pos: BlockPos,
        neighborPos: BlockPos
    ): BlockState =
        if (!m_7898_(state, world, pos))
            Blocks.f_50016_.m_49966_()
        else if (state.m_61143_(SlabBlock.f_56353_) === SlabType.TOP && state.m_61143_(NATURAL))
            state.m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM)
        else if (state.m_61143_(SlabBlock.f_56353_) == SlabType.DOUBLE)
            UtilsDesert.Color.colorSandMap[state.m_61143_(DesertSand.COLOR)]!!
        else if (direction == Direction.DOWN && state.m_61143_(NATURAL) && !canPersistNatural(world, pos))
            Blocks.f_50016_.m_49966_()
        else if (state.m_61143_(NATURAL) && HEIGHT
                .loop(pos)
                .all { isAirOrReplace(world, it.pos()) }
        )
            Blocks.f_50016_.m_49966_()
        else super.m_7417_(state, direction, neighborState, world, pos, neighborPos)

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        sourcePos: BlockPos,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // Acts only when the changed neighbor is one block higher and sourceBlock is not null;
        // otherwise only the parent's handling runs.
        if (!(sourcePos.m_123342_() - pos.m_123342_() == 1 && sourceBlock != null)) return

        // above
        world.m_8055_(pos.m_7494_()).run {
            // Stops unless the block above passes isInfectableNoAir with the DESERT_REMOVE tag.
            if (!UtilsDesert.isInfectableNoAir(this, ModTags.DESERT_REMOVE)) {
                return
            }
        }

        // below
        world.m_8055_(pos.m_7495_()).run {
            // With desert sand below, the block at sourcePos is destroyed through m_46961_ with
            // false.
            if (DesertSand.isOf(this)) {
                world.m_46961_(sourcePos, false)
            }
        }
    }
}

/*
 * Spreads a dead-log state through nearby logs and removes itself under set neighbour conditions.
 * The FIXED flag splits behaviour: placements with a non-null m_43723_() set it true, m_6724_ is
 * true only for non-FIXED states, and m_6861_ checks FIXED itself. In m_213898_, isTree picks
 * nearby TO_DEAD_LOG blocks to convert and tryPlaceBranches rolls DeadBranch placement around each
 * converted one. The same pass may then turn one bridge-tagged block into unstable DesertSand
 * before the decay test runs.
 */
package net.elnomex.desert.block

import kotlin.random.Random

import net.minecraft.core.BlockPos
import net.minecraft.core.Vec3i
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.entity.Entity
import net.minecraft.world.entity.item.ItemEntity
import net.minecraft.world.item.context.BlockPlaceContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.LeavesBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.elnomex.desert.Compatibility
import net.elnomex.desert.ModTags
import net.elnomex.desert.contains
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert
import net.elnomex.desert.utils.asRule

class DeadLog(settings: Properties) : Block(settings) {
    companion object {
        val FIXED = BooleanProperty.m_61465_("fixed")

        /**
         * Offsets for m_6861_: straight below first, then the Dirs groups, with distinct()
         * dropping offsets shared by several groups so each neighbour is tested once.
         */
        val dirs = listOf(Vec3i(0, -1, 0))
            .plus(Dirs.CUBE)
            .plus(Dirs.BHEIGHT)
            .plus(Dirs.UHEIGHT)
            .plus(Dirs.HEIGHT_SQUARE)
            .distinct()

        fun tryPlaceBranches(world: LevelAccessor, pos: BlockPos) {
            for (pos in Dirs.loop(Dirs.HEIGHT, pos)) {
                // The first roll passes with 0.2; if it fails, a BRANCHES spot gets a 0.5 roll, so
                // it passes with 0.2 + 0.8 × 0.5 = 0.6 against 0.2 elsewhere. Rolls use
                // kotlin.random.Random, not the level's RandomSource.
                if (!((Random.nextFloat() < 0.2)
                            || (world.m_8055_(pos.first()).m_204336_(ModTags.BRANCHES) && Random.nextFloat() < 0.5))
                ) continue
                // A spot that passes the rolls only gets a branch if it holds f_13035_ or
                // BRANCHES.
                if (world.m_8055_(pos.first()).m_204336_(BlockTags.f_13035_)
                    || world.m_8055_(pos.first()).m_204336_(ModTags.BRANCHES)
                ) {
                    DeadBranch.place(world, pos.first())
                }
            }
        }

        // Climbs the column of infectable logs and checks what sits on top of it
        fun isTree(pos: BlockPos, world: LevelReader): Boolean {
            val psState = world.m_8055_(pos)
            // A TO_DEAD_LOG block without f_13106_ is accepted at once, with no climb.
            if (psState.m_204336_(ModTags.TO_DEAD_LOG) &&
                !psState.m_204336_(BlockTags.f_13106_)
            ) {
                return true
            }
            var ps = pos
            // When pos lacks TO_DEAD_LOG the loop never runs, so the checks below apply to pos
            // itself.
            while (world.m_8055_(ps).m_204336_(ModTags.TO_DEAD_LOG)) ps = ps.m_7494_()
            // The top passes if it passes isAirOrReplace, has tree leaves there or one step
            // further, carries IM_CHARRED, REPLACE_BLOCKS or DESERT_REMOVE, or is the DEAD_LOG
            // block.
            return isAirOrReplace(world, ps)
                    || UtilsDesert.isTreeLeaves(ps, world)
                    || UtilsDesert.isTreeLeaves(ps.m_7494_(), world)
                    || world.m_8055_(ps).m_204336_(Compatibility.IM_CHARRED)
                    || world.m_8055_(ps).m_204336_(ModTags.REPLACE_BLOCKS)
                    || world.m_8055_(ps).m_204336_(ModTags.DESERT_REMOVE)
                    || world.m_8055_(ps).m_60713_(ModBlocks.DEAD_LOG.first)
        }
    }

    init {
        m_49959_(
            m_49966_().m_61124_(FIXED, false)
        )
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(FIXED)
    }

    override fun m_6724_(state: BlockState) = !state.m_61143_(FIXED)

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {
        val entity = ctx.m_43723_()
        if (entity == null) return super.m_5573_(ctx)
        return m_49966_().m_61124_(FIXED, true)
    }

    override fun m_141947_(world: Level, pos: BlockPos, state: BlockState, entity: Entity) {
        super.m_141947_(world, pos, state, entity)
        if (entity is ItemEntity) {
            DesertSand.tryGroupItems(entity)
        }
    }

    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource?) {
        // Scans offsets (-2, 0, -2) to (2, 2, 2), 5 × 3 × 5 = 75 positions, copying this very
        // state onto each accepted log.
        for (x in BlockPos.m_121940_(pos.m_7918_(-2, 0, -2), pos.m_7918_(2, 2, 2))) {
            if (UtilsDesert.isInfectableNoAir(world.m_8055_(x), ModTags.TO_DEAD_LOG)) {
                if (isTree(x, world)) {
                    world.m_46597_(x, state)
                    tryPlaceBranches(world, x)
                }
            }
        }

        // Only the first bridge-tagged match in CUBE_ONLY_UP order changes per call.
        val bridge = Dirs.loop(Dirs.CUBE_ONLY_UP, pos).firstOrNull { (pos, _) ->
            world.m_8055_(pos).m_204336_(ModTags.DEAD_LOG_DESERT_BRIDGE)
        }
        if (bridge != null) {
            val (pos, _) = bridge
            world.m_46597_(
                pos, ModBlocks.DESERT_SAND.defaultState
                    .m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
            )
        }

        if (world.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13106_)) return
        if (world.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13035_) ||
            world.m_46859_(pos.m_7494_()) ||
            world.m_8055_(pos.m_7494_()).m_204336_(ModTags.DESERT_REMOVE)
        ) {
            // Decay runs on a 0.001 roll, about once per thousand calls, or when pos.m_7495_()
            // passes isAirReplaceOrSandSlab or has DESERT_REMOVE and exactly 8 HEIGHT_SQUARE
            // neighbours around it, and 8 around pos (DEAD_BRANCH counting too), match f_278411_
            // or DESERT_REMOVE.
            if (world.f_46441_.m_188501_() < 0.001 || (
                        (world.m_8055_(pos.m_7495_()).isAirReplaceOrSandSlab() ||
                                world.m_8055_(pos.m_7495_()).m_204336_(ModTags.DESERT_REMOVE))
                                && Dirs.count(
                            Dirs.HEIGHT_SQUARE,
                            pos.m_7495_(), world,
                            asRule(BlockTags.f_278411_),
                            asRule(ModTags.DESERT_REMOVE)
                        ) == 8
                                && Dirs.count(
                            Dirs.HEIGHT_SQUARE,
                            pos, world,
                            asRule(BlockTags.f_278411_),
                            asRule(ModTags.DESERT_REMOVE),
                            asRule(ModBlocks.DEAD_BRANCH.block)
                        ) == 8
                        )
            ) {
                // Any f_50718_ block at the HEIGHT offsets keeps the log in place.
                if (Dirs.loopState(Dirs.HEIGHT, pos, world).none { (state, _) ->
                        state.m_60713_(Blocks.f_50718_)
                    }
                ) {
                    world.m_46961_(pos, false)
                    // A DESERT_REMOVE block at pos.m_7494_() is cleared too, unless it also has
                    // DESERT_RESIST.
                    if (world.m_8055_(pos.m_7494_()).m_204336_(ModTags.DESERT_REMOVE) &&
                        !world.m_8055_(pos.m_7494_()).m_204336_(ModTags.DESERT_RESIST)
                    ) world.m_46597_(pos.m_7494_(), Blocks.f_50016_.m_49966_())
                }
            }
        }
    }

    override fun m_6861_(
        state: BlockState, world: Level, pos: BlockPos, sourceBlock: Block?, sourcePos: BlockPos?, notify: Boolean,
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        if (!state.m_61143_(FIXED)) {
            // Only updates from another dead log or a LeavesBlock count; the log goes via
            // m_46961_(pos, true) once every dirs offset, including the one below, passes
            // isAirReplaceOrSandSlab or is in REPLACE_BLOCKS.
            if (sourceBlock == ModBlocks.DEAD_LOG.block || sourceBlock is LeavesBlock) {
                if (Dirs.loopState(dirs, pos, world).all { (state, _) ->
                        state.isAirReplaceOrSandSlab() ||
                                ModTags.REPLACE_BLOCKS.contains(state)
                    }
                ) {
                    world.m_46961_(pos, true)
                }
            }
        }
    }
}

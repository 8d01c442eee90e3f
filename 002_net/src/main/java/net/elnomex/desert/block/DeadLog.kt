/*
 * Defines a log block that spreads to nearby tree blocks during its m_213898_ tick and later
 * removes itself once its surroundings are clear. Each tick converts qualifying blocks in a box
 * around it, using isTree to tell trunks from loose blocks and tryPlaceBranches to add branches.
 * It then turns one nearby bridge-tagged block into unstable desert sand and finally decides
 * whether this log breaks. The FIXED state property, set by m_5573_ when the context has a
 * non-null m_43723_, changes the m_6724_ result and opts a log out of the neighbour-driven
 * breaking in m_6861_. Reads in the tick go through a CachedChunk, while writes go to the
 * ServerLevel.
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
import net.minecraft.world.level.block.state.BlockBehaviour
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.StateDefinition
import net.minecraft.world.level.block.state.properties.BooleanProperty
import net.elnomex.desert.ModTags.BRANCHES
import net.elnomex.desert.ModTags.DEAD_LOG_DESERT_BRIDGE
import net.elnomex.desert.ModTags.DESERT_REMOVE
import net.elnomex.desert.ModTags.DESERT_RESIST
import net.elnomex.desert.ModTags.REPLACE_BLOCKS
import net.elnomex.desert.ModTags.TO_DEAD_LOG
import net.elnomex.desert.compatibility.Compatibility.IM_CHARRED
import net.elnomex.desert.contains
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isAirReplaceOrSandSlab
import net.elnomex.desert.registry.ModBlocks.DEAD_BRANCH
import net.elnomex.desert.registry.ModBlocks.DEAD_LOG
import net.elnomex.desert.registry.ModBlocks.DESERT_SAND
import net.elnomex.desert.utils.CachedChunk
import net.elnomex.desert.utils.Dirs.BHEIGHT
import net.elnomex.desert.utils.Dirs.CUBE
import net.elnomex.desert.utils.Dirs.CUBE_ONLY_UP
import net.elnomex.desert.utils.Dirs.HEIGHT
import net.elnomex.desert.utils.Dirs.HEIGHT_SQUARE
import net.elnomex.desert.utils.Dirs.UHEIGHT
import net.elnomex.desert.utils.Dirs.count
import net.elnomex.desert.utils.Dirs.loop
import net.elnomex.desert.utils.Dirs.loopState
import net.elnomex.desert.utils.UtilsDesert.isInfectableNoAirOrDSand
import net.elnomex.desert.utils.UtilsDesert.isTreeLeaves
import net.elnomex.desert.utils.asRule

class DeadLog(settings: BlockBehaviour.Properties) : Block(settings) {

    init {
        // The default state has FIXED false; only m_5573_ ever sets it to true.
        m_49959_(m_49966_()
            .m_61124_(FIXED, false))
    }

    override fun m_7926_(builder: StateDefinition.Builder<Block, BlockState>) {
        super.m_7926_(builder)
        builder.m_61104_(FIXED)
    }

    /**
     * Returns false for FIXED states, so only non-fixed logs answer true here.
     */
    override fun m_6724_(state: BlockState): Boolean {
        return !state.m_61143_(FIXED)
    }

    override fun m_5573_(ctx: BlockPlaceContext): BlockState? {

        // Without an m_43723_ value the superclass state is used, which keeps FIXED at its default
        // of false.
        if (ctx.m_43723_() == null) return super.m_5573_(ctx)

        return m_49966_()
            .m_61124_(FIXED, true)
    }

    override fun m_141947_(world: Level, pos: BlockPos, state: BlockState, entity: Entity) {
        super.m_141947_(world, pos, state, entity)
        // Only item entities are handled; they are passed to DesertSand.tryGroupItems.
        if (entity is ItemEntity) DesertSand.tryGroupItems(entity)
    }

    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource?) {

        val worldC = CachedChunk(world, pos)

        // Scans a 5x3x5 box from two blocks out on x and z, at the log's height and up to two
        // above; for a log at (10,64,10) that is x and z 8..12, y 64..66. Each tree block found is
        // replaced with this log's own state and given a chance of branches.
        val pos1 = pos.m_7918_(-2, 0, -2)
        val pos2 = pos.m_7918_(2, 2, 2)

        for (x in BlockPos.m_121940_(pos1, pos2)) {
            if (worldC.m_8055_(x).isInfectableNoAirOrDSand(TO_DEAD_LOG) && isTree(x, world)) {
                world.m_46597_(x, state)
                tryPlaceBranches(world, x)
            }
        }

        // Only the first CUBE_ONLY_UP position tagged DEAD_LOG_DESERT_BRIDGE is converted, so at
        // most one block becomes unstable sand per tick.
        val desert_pos = CUBE_ONLY_UP
            .loop(pos)
            .firstOrNull { worldC.m_8055_(it.first).m_204336_(DEAD_LOG_DESERT_BRIDGE) }

        if (desert_pos != null) world.m_46597_(desert_pos.first, DESERT_SAND.defaultState
            .m_61124_(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
        )

        // Lazy, so the block above is only classified when it lacks the f_13106_ tag; it counts as
        // empty if air, f_13035_-tagged or DESERT_REMOVE.
        val isEmptyBUp = lazy {
            val up = pos.m_7494_()
            val upState = worldC.m_8055_(up)
            upState.m_60795_() ||
                    upState in BlockTags.f_13035_ ||
                    upState in DESERT_REMOVE
        }
        if (worldC.m_8055_(pos.m_7494_()).m_204336_(BlockTags.f_13106_) || !isEmptyBUp.value) return

        // Apart from a rare random chance, the log only decays when its surroundings are clear
        if (!(world.f_46441_.m_188501_() < 0.001)) {

            // With probability 0.999 these checks must all pass. The block below must be air,
            // replaceable, a sand slab or DESERT_REMOVE. The HEIGHT_SQUARE count must equal
            // exactly 8 around both the block below and the log itself.
            val below = world.m_8055_(pos.m_7495_())
            if (!below.isAirReplaceOrSandSlab && !below.m_204336_(DESERT_REMOVE)) return

            val heightSquare_c = HEIGHT_SQUARE.count(pos.m_7495_(), world, BlockTags.f_278411_.asRule(), DESERT_REMOVE.asRule())
            if (heightSquare_c != 8) return

            // The count at the log's own level also accepts DEAD_BRANCH, so branches placed around
            // the log do not keep it standing.
            val heightSquare_cD = HEIGHT_SQUARE.count(pos, world, BlockTags.f_278411_.asRule(), DESERT_REMOVE.asRule(), DEAD_BRANCH.block.asRule())
            if (heightSquare_cD != 8) return
        }

        // lava holds true when no HEIGHT position contains Blocks.f_50718_; any such block keeps
        // the log in place.
        val lava = HEIGHT.loopState(pos, world).none { it.first.m_60713_(Blocks.f_50718_) }

        if (lava) {

            // Breaks the log without drops; a DESERT_REMOVE block above is then cleared unless it
            // also carries DESERT_RESIST.
            world.m_46961_(pos, false)
            if (worldC.m_8055_(pos.m_7494_()).m_204336_(DESERT_REMOVE)) {
                if (!worldC.m_8055_(pos.m_7494_()).m_204336_(DESERT_RESIST))
                    world.m_46597_(pos.m_7494_(), Blocks.f_50016_.m_49966_())
            }
        }
    }

    override fun m_6861_(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        sourceBlock: Block?,
        sourcePos: BlockPos?,
        notify: Boolean
    ) {
        super.m_6861_(state, world, pos, sourceBlock, sourcePos, notify)
        // FIXED logs ignore neighbour changes, and only updates coming from a DEAD_LOG or any
        // LeavesBlock start the check.
        if (state.m_61143_(FIXED)) return
        if (sourceBlock != DEAD_LOG.block && sourceBlock !is LeavesBlock) return

        // The log breaks with drops when every dirs position is air, replaceable, a sand slab or
        // in REPLACE_BLOCKS.
        val neighbuor = dirs.loopState(pos, world)
            .all { it.first.isAirReplaceOrSandSlab || it.first in REPLACE_BLOCKS }
        if (neighbuor) world.m_46961_(pos, true)
    }

    companion object {

        /**
         * Offsets checked by m_6861_: straight down plus the CUBE, BHEIGHT, UHEIGHT and
         * HEIGHT_SQUARE sets, with duplicates removed so a shared offset is tested once.
         */
        val dirs: List<Vec3i> = (listOf(Vec3i(0, -1, 0))
            + CUBE
            + BHEIGHT
            + UHEIGHT
            + HEIGHT_SQUARE)
            .distinct()

        val FIXED = BooleanProperty.m_61465_("fixed")

        /**
         * For each HEIGHT offset, a target already tagged BRANCHES gets a branch with chance 0.2 +
         * 0.8 × 0.5 = 0.6, an f_13035_ target 0.2, and other blocks never. Rolls use
         * kotlin.random.Random rather than the world's RandomSource.
         */
        fun tryPlaceBranches(world: LevelAccessor, pos: BlockPos) {
            HEIGHT.loop(pos).forEach { pos ->
                if ((
                        Random.nextFloat() < .2 ||
                        (world.m_8055_(pos.first).m_204336_(BRANCHES) && Random.nextFloat() < .5)
                    ) &&
                    (world.m_8055_(pos.first).m_204336_(BlockTags.f_13035_) ||
                        world.m_8055_(pos.first).m_204336_(BRANCHES)
                    )
                ) {
                    DeadBranch.place(world, pos.first)
                }
            }
        }

        /**
         * A block tagged TO_DEAD_LOG but not f_13106_ counts at once. Otherwise the walk climbs
         * while blocks are TO_DEAD_LOG and judges the first block past the top, or the start block
         * itself if it lacks the tag. For example, logs at y 64–66 under leaves at 67 stop the
         * walk at 67, and the leaves make it a tree.
         */
        fun isTree(pos: BlockPos, world: LevelReader): Boolean {

            var ps = pos // Walks up the trunk

            val psState = world.m_8055_(ps)
            if (psState.m_204336_(TO_DEAD_LOG) && !psState.m_204336_(BlockTags.f_13106_)) return true

            while (world.m_8055_(ps).m_204336_(TO_DEAD_LOG))
                ps = ps.m_7494_()

            return world.isAirOrReplace(ps) ||
                    ps.isTreeLeaves(world) ||
                    ps.m_7494_().isTreeLeaves(world) ||
                    world.m_8055_(ps).m_204336_(IM_CHARRED) ||
                    world.m_8055_(ps).m_204336_(REPLACE_BLOCKS) ||
                    world.m_8055_(ps).m_204336_(DESERT_REMOVE) ||
                    world.m_8055_(ps).m_60713_(DEAD_LOG.first)
        }
    }
}

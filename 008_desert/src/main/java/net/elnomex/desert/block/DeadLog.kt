/*
 * Dead log block that spreads into nearby tree logs, sinks the terrain around it and finally
 * crumbles away. The FIXED property decides which logs take part: player placement sets it, and a
 * fixed state neither gets random ticks nor breaks on neighbor updates. Each random tick runs
 * three steps in order: convert qualifying logs in a box around it, turn one bridge block into
 * unstable desert sand, then possibly remove itself when the space above is open. The companion
 * helpers isTree and tryPlaceBranches serve the spreading step.
 */
package net.elnomex.desert.block

import kotlin.random.Random

import net.minecraft.class_1297
import net.minecraft.class_1542
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_2397
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.ModTags
import net.elnomex.desert.compatibility.Compatibility
import net.elnomex.desert.libs.libnz.ext.contains
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.utils.CachedChunk
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.asRule
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class DeadLog(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        // The default state is unfixed, so logs that are not player-placed and converted logs both
        // keep decaying.
        method_9590(method_9564().method_11657(FIXED, false))
    }
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(FIXED)
    }
    /**
     * Random ticks are asked for only by unfixed states, so fixed logs never reach method_9514.
     */
    override fun method_9542(state: class_2680): Boolean = !state.method_11654(FIXED)

    // Logs placed by a player are fixed and never decay
    override fun method_9605(ctx: class_1750): class_2680? =
        if (ctx.method_8036() == null) super.method_9605(ctx)
        else method_9564().method_11657(FIXED, true)

    override fun method_9591(world: class_1937, pos: class_2338, state: class_2680, entity: class_1297) {
        super.method_9591(world, pos, state, entity)

        // Only class_1542 entities are handed to DesertSand's grouping; every other entity just
        // gets the parent behavior.
        if (entity is class_1542) {
            DesertSand.tryGroupItems(entity)
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
        val worldC = CachedChunk(world, pos)
        // The box runs from (-2,0,-2) to (2,2,2), so it holds 5x3x5 = 75 positions, including the
        // log itself and nothing below it. For a log at y=64 the box covers y 64 to 66.
        for (it in class_2338.method_10097(pos.method_10069(-2, 0, -2), pos.method_10069(2, 2, 2))) {
            // The conversion copies this log's own state, so FIXED stays false on the new log and
            // it keeps ticking. Branches are then tried around each new log.
            if (UtilsDesert.isInfectableNoAirOrDSand(worldC.method_8320(it), ModTags.TO_DEAD_LOG) && isTree(it, world)) {
                world.method_8501(it, state)
                tryPlaceBranches(world, it)
            }
        }

        // Only the first bridge-tagged position in CUBE_ONLY_UP order is changed on each tick.
        Dirs.loop(Dirs.CUBE_ONLY_UP, pos).firstOrNull { (bridgePos) ->
            worldC.method_8320(bridgePos).method_26164(ModTags.DEAD_LOG_DESERT_BRIDGE)
        }?.let { (bridgePos) ->
            world.method_8501(bridgePos, ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE))
        }

        // This is lazy, so its tag checks run only when the block above is not in field_15475.
        val isEmptyBUp by lazy {
            val up = worldC.method_8320(pos.method_10084())
            up.method_26215() || class_3481.field_15503.contains(up) || ModTags.DESERT_REMOVE.contains(up)
        }

        if (!worldC.method_8320(pos.method_10084()).method_26164(class_3481.field_15475) && isEmptyBUp) {
            // On a rare roll the surroundings checks are skipped
            if (world.field_9229.method_43057() >= 0.001) {
                val below = world.method_8320(pos.method_10074())
                if (!below.isAirReplaceOrSandSlab() && !below.method_26164(ModTags.DESERT_REMOVE)) return
                if (Dirs.count(Dirs.HEIGHT_SQUARE, pos.method_10074(), world, class_3481.field_44470.asRule(), ModTags.DESERT_REMOVE.asRule()) != 8) return
                if (Dirs.count(Dirs.HEIGHT_SQUARE, pos, world, class_3481.field_44470.asRule(), ModTags.DESERT_REMOVE.asRule(), ModBlocks.DEAD_BRANCH.block.asRule()) != 8) return
            }
            // Removal is skipped while any Dirs.HEIGHT position holds class_2246.field_20422.
            if (Dirs.loopState(Dirs.HEIGHT, pos, world).none { (state1) -> state1.method_27852(class_2246.field_20422) }) {
                world.method_22352(pos, false)
                // A removable block left above is cleared unless it also carries DESERT_RESIST.
                if (worldC.method_8320(pos.method_10084()).method_26164(ModTags.DESERT_REMOVE) && !worldC.method_8320(pos.method_10084()).method_26164(ModTags.DESERT_RESIST)) {
                    world.method_8501(pos.method_10084(), class_2246.field_10124.method_9564())
                }
            }
        }
    }

    override fun method_9612(state: class_2680, world: class_1937, pos: class_2338, sourceBlock: class_2248?, sourcePos: class_2338?, notify: Boolean) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)

        // Only unfixed logs react, and only to updates coming from another dead log or from a
        // class_2397 block.
        if (!state.method_11654(FIXED) && (sourceBlock == ModBlocks.DEAD_LOG.block || sourceBlock is class_2397)) {
            // Break once every surrounding block is open or replaceable
            val negative = Dirs.loopState(dirs, pos, world).all { (state1) ->
                state1.isAirReplaceOrSandSlab() || ModTags.REPLACE_BLOCKS.contains(state1)
            }
            // The random-tick removal passes false here, while this break passes true.
            if (negative) world.method_22352(pos, true)
        }
    }

    companion object {
        val FIXED: class_2746 = class_2746.method_11825("fixed")

        /**
         * The break check uses this neighborhood: straight down plus the CUBE, BHEIGHT, UHEIGHT
         * and HEIGHT_SQUARE offsets, with distinct() so that shared offsets are tested once.
         */
        val dirs = listOf(class_2382(0, -1, 0)).plus(Dirs.CUBE).plus(Dirs.BHEIGHT).plus(Dirs.UHEIGHT).plus(
            Dirs.HEIGHT_SQUARE).distinct()

        fun tryPlaceBranches(world: class_1936, pos: class_2338) {
            Dirs.loop(Dirs.HEIGHT, pos).forEach { pos ->
                if (Random.nextFloat() < 0.2 || world.method_8320(pos.first()).method_26164(ModTags.BRANCHES) && Random.nextFloat() < 0.5) {
                    if (world.method_8320(pos.first()).method_26164(class_3481.field_15503) || world.method_8320(pos.first()).method_26164(ModTags.BRANCHES)) {
                        DeadBranch.place(world, pos.first())
                    }
                }
            }
        }

        fun isTree(pos: class_2338, world: class_4538): Boolean {
            var ps = pos
            val psState = world.method_8320(ps)
            // A convertible block outside field_15475 counts as a tree at once.
            if (psState.method_26164(ModTags.TO_DEAD_LOG) && !psState.method_26164(class_3481.field_15475)) return true
            // Otherwise the code climbs the column of convertible blocks. For example, a stack at
            // y=60 to 63 stops at y=64, and that block, or leaves one block above it, must fit one
            // of the accepted kinds.
            while (world.method_8320(ps).method_26164(ModTags.TO_DEAD_LOG)) ps = ps.method_10084()
            return world.isAirOrReplace(ps) || UtilsDesert.isTreeLeaves(ps, world) || UtilsDesert.isTreeLeaves(ps.method_10084(), world) || world.method_8320(ps).method_26164(Compatibility.IM_CHARRED) || world.method_8320(ps).method_26164(ModTags.REPLACE_BLOCKS) || world.method_8320(ps).method_26164(ModTags.DESERT_REMOVE) || world.method_8320(ps).method_27852(ModBlocks.DEAD_LOG.first)
        }
    }
}

/*
 * DeadLog is a block whose state carries a FIXED flag, and method_9514 uses it to spread into
 * nearby blocks tagged TO_DEAD_LOG when isTree accepts them, copying its own state there. After
 * each copy, tryPlaceBranches may place DeadBranch blocks near the new log. The same method can
 * also turn the log into field_10124's default state, depending on the blocks above and below it.
 * FIXED starts false, method_9605 sets it true whenever the context has a non-null method_8036,
 * and method_9542 returns true only while FIXED is false.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either
import kotlin.random.Random
import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2746
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4538
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class DeadLog(settings: class_4970.class_2251) : class_2248(settings) {
    init {
        method_9590(method_9564().method_11657(FIXED, false))
    }
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // FIXED has to be added to the builder here, or every method_11657 call on FIXED in this
        // class would fail.
        builder.method_11667(FIXED)
    }

    override fun method_9542(state: class_2680): Boolean {
        return !state.method_11654(FIXED)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // With a null method_8036 the superclass result is used; otherwise FIXED is true, so
        // method_9542 returns false for the placed block.
        return if (ctx.method_8036() == null) super.method_9605(ctx)
        else method_9564().method_11657(FIXED, true)
    }

    override fun method_9514(
        state: class_2680,
        world: class_3218,
        pos: class_2338,
        random: class_5819?
    ) {
        // Scans a 5×3×5 box, from -2 to +2 in x and z and from 0 to +2 in y, so blocks below the
        // log's own layer are never converted.
        for (x in class_2338.method_10097(pos.method_10069(-2, 0, -2), pos.method_10069(2, 2, 2))) {
            if (world.method_8320(x).method_26164(Desert.Tags.TO_DEAD_LOG)
                && !world.method_8320(x).method_26164(Desert.Tags.DESERT_RESIST)
            ) if (isTree(x, world)) {
                // The converted block gets this exact state, FIXED value included.
                world.method_8501(x, state)
                tryPlaceBranches(world, x)
            }
        }
        when {
            // Removal is considered only when the block above is not in field_15475 and is either
            // in field_15503 or passes method_22347.
            !world.method_8320(pos.method_10084()).method_26164(class_3481.field_15475) &&
                    (world.method_8320(pos.method_10084()).method_26164(class_3481.field_15503)
                            || world.method_22347(pos.method_10084())) -> {
                // Passes on a 0.001 roll of world.field_9229. It also passes when the block below
                // passes isAirOrReplace and Dirs.count returns 8 field_44470 matches around both
                // the block below and pos.
                if (world.field_9229.method_43057() < .001 || (
                            world.isAirOrReplace(pos.method_10074())
                            && Dirs.count(
                                Dirs.HEIGHT_SQUARE,
                                pos.method_10074(),
                                world,
                                Either.left(class_3481.field_44470)
                            ) == 8
                            && Dirs.count(
                                Dirs.HEIGHT_SQUARE,
                                pos,
                                world,
                                Either.left(class_3481.field_44470)
                            ) == 8)
                ) {
                    // Even then, removal is skipped if any position from Dirs.loop(Dirs.HEIGHT,
                    // pos) holds field_20422.
                    if (Dirs.loop(Dirs.HEIGHT, pos).none { world.method_8320(it.first()).method_27852(class_2246.field_20422) }) {
                        world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
                    }
                }
            }
        }
    }

    companion object {
        val FIXED = class_2746.method_11825("fixed")

        fun tryPlaceBranches(world: class_1936, pos: class_2338) {
            for (pos2 in Dirs.loop(Dirs.HEIGHT, pos)) {
                // Only field_15503 or BRANCHES positions qualify. The 0.2 roll applies to both,
                // and BRANCHES adds its own 0.5 roll, so a BRANCHES position gets a branch with
                // chance 1 - 0.8 × 0.5 = 0.6, against 0.2 for the others.
                if ((Random.nextFloat() < .2 ||
                            (world.method_8320(pos2.first()).method_26164(Desert.Tags.BRANCHES)) && Random.nextFloat() < .5)
                    && (world.method_8320(pos2.first()).method_26164(class_3481.field_15503)
                            || world.method_8320(pos2.first()).method_26164(Desert.Tags.BRANCHES))
                ) DeadBranch.place(world, pos2.first())
            }
        }

        /**
         * Returns false only when the first block above the column is neither air nor tree leaves,
         * the block above that is not tree leaves, and the top block carries none of the listed
         * tags and is not DEAD_LOG.
         */
        fun isTree(pos: class_2338, world: class_4538): Boolean {
            var pos = pos
            // Climbs past every consecutive TO_DEAD_LOG block, so the checks below look at the
            // first block above the column.
            while (world.method_8320(pos).method_26164(Desert.Tags.TO_DEAD_LOG)) pos = pos.method_10084()
            if (!world.isAirOrReplace(pos) && !UtilsDesert.isTreeLeaves(pos, world)) {
                if (!UtilsDesert.isTreeLeaves(pos.method_10084(), world)
                    && !world.method_8320(pos).method_26164(Compatibility.IM_CHARRED)
                    && !world.method_8320(pos).method_26164(Desert.Tags.REPLACE_BLOCKS)
                    && !world.method_8320(pos).method_26164(Desert.Tags.DESERT_REMOVE)
                    && !world.method_8320(pos).method_27852(Desert.ModBlocks.DEAD_LOG.first)) {
                    return false
                }
            }
            return true
        }
    }
}

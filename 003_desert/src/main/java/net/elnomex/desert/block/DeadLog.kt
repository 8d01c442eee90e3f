/*
 * Defines a block with a boolean FIXED property that spreads itself and its own removal.
 * method_9605 sets FIXED to true when the context's method_8036 is non-null, and method_9542
 * returns the negation of FIXED. method_9514 works in three steps. It turns qualifying blocks in a
 * 5x3x5 box into the passed state, judged by isTree, and adds branches around each. It turns one
 * bridge-tagged neighbour into unstable DesertSand. It may then clear pos and the block above it.
 * The companion helpers keep no state of their own.
 */
package net.elnomex.desert.block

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
import net.elnomex.desert.utils.asRule

class DeadLog(settings: class_4970.class_2251) : class_2248(settings) {

    companion object {
        val FIXED: class_2746 = class_2746.method_11825("fixed")

        fun tryPlaceBranches(world: class_1936, pos: class_2338) {
            // Each entry from Dirs.HEIGHT around pos is visited, and its first() element is used
            // as the position to test.
            for (pos2 in Dirs.loop(Dirs.HEIGHT, pos)) {
                // The random test passes with chance 0.2, or 0.2 + 0.8 × 0.5 = 0.6 for blocks
                // already tagged BRANCHES. The block must also carry field_15503 or BRANCHES.
                // Kotlin's Random is used here, not the world's random.
                if ((Random.nextFloat() < 0.2 || (world.method_8320(pos2.first()).method_26164(Desert.Tags.BRANCHES) && Random.nextFloat() < 0.5))
                    && (world.method_8320(pos2.first()).method_26164(class_3481.field_15503)
                            || world.method_8320(pos2.first()).method_26164(Desert.Tags.BRANCHES))
                ) {
                    DeadBranch.place(world, pos2.first())
                }
            }
        }

        /**
         * Returns true at once when the start block is tagged TO_DEAD_LOG and not field_15475.
         * Otherwise it climbs the TO_DEAD_LOG column and judges what sits on top of it.
         */
        fun isTree(pos: class_2338, world: class_4538): Boolean {
            var ps = pos
            val psState = world.method_8320(ps)
            if (!psState.method_26164(Desert.Tags.TO_DEAD_LOG)
                || psState.method_26164(class_3481.field_15475)
            ) {
                // If the start block is not TO_DEAD_LOG this loop does not run, so the checks
                // below look at pos itself.
                while (world.method_8320(ps).method_26164(Desert.Tags.TO_DEAD_LOG)) {
                    ps = ps.method_10084()
                }
                if (isAirOrReplace(world, ps) || UtilsDesert.isTreeLeaves(ps, world)) return true
                // Leaves two blocks above the column top also count, which allows a one-block gap.
                if (UtilsDesert.isTreeLeaves(ps.method_10084(), world)) return true
                // A charred, replaceable or removable top, or another DEAD_LOG, also counts as a
                // tree. Any other top gives false.
                if (world.method_8320(ps).method_26164(Compatibility.IM_CHARRED)
                    || world.method_8320(ps).method_26164(Desert.Tags.REPLACE_BLOCKS)
                    || world.method_8320(ps).method_26164(Desert.Tags.DESERT_REMOVE)
                    || world.method_8320(ps).method_27852(Desert.ModBlocks.DEAD_LOG.first)
                ) return true
            } else {
                return true
            }

            return false
        }
    }

    init {
        // FIXED defaults to false, so method_9542 returns true for the default state.
        method_9590(method_9564().method_11657(FIXED, false))
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(FIXED)
    }

    override fun method_9542(state: class_2680): Boolean {
        return !state.method_11654(FIXED)
    }

    override fun method_9605(ctx: class_1750): class_2680? {
        // When method_8036 is null, the parent's state is returned unchanged.
        return if (ctx.method_8036() != null) this.method_9564().method_11657(FIXED, true) else super.method_9605(
            ctx
        )
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
        // Offsets run from -2 to +2 on x and z and from 0 to +2 on y, giving 5 × 3 × 5 = 75
        // positions.
        for (blockPos2 in class_2338.method_10097(pos.method_10069(-2, 0, -2), pos.method_10069(2, 2, 2))) {

            if (world.method_8320(blockPos2).method_26164(Desert.Tags.TO_DEAD_LOG)
                && !world.method_8320(blockPos2).method_26164(Desert.Tags.DESERT_RESIST)
            ) {
                // Blocks tagged DESERT_RESIST are skipped before isTree is tried.
                if (isTree(blockPos2, world)) {
                    // Writes the same state that was passed in, so converted blocks share its
                    // FIXED value.
                    world.method_8501(blockPos2, state)
                    tryPlaceBranches(world, blockPos2)
                }
            }
        }

        // Only the first bridge-tagged match is converted, even if there are several.
        val sideBlock = Dirs.loop(Dirs.CUBE_ONLY_UP, pos)
            .firstOrNull { (pos1) -> world.method_8320(pos1).method_26164(Desert.Tags.DEAD_LOG_DESERT_BRIDGE) }
        if (sideBlock != null) {
            world.method_8501(
                sideBlock.component1(),
                Desert.ModBlocks.DESERT_SAND.defaultState.method_11657(DesertSand.TYPE, DesertSand.Type.UNSTABLE)
            )
        }

        // Continues only when the block above is not field_15475 and is either field_15503, passes
        // method_22347, or is tagged DESERT_REMOVE.
        if (!world.method_8320(pos.method_10084()).method_26164(class_3481.field_15475) &&
            (world.method_8320(pos.method_10084()).method_26164(class_3481.field_15503) ||
                    world.method_22347(pos.method_10084()) ||
                    world.method_8320(pos.method_10084()).method_26164(Desert.Tags.DESERT_REMOVE))
        ) {
            // Except on rare occasions, the surroundings must be clear first
            if (world.field_9229.method_43057() >= 0.001) {
                // With chance 0.999, the block below must pass isAirOrReplace. The field_44470
                // count around both the block below and pos must be exactly 8. Any miss returns
                // early and leaves pos untouched.
                val blockPos3 = pos.method_10074()
                if (!isAirOrReplace(world, blockPos3)) return
                if (Dirs.count(
                        Dirs.HEIGHT_SQUARE,
                        blockPos3,
                        world,
                        asRule(class_3481.field_44470)
                    ) != 8
                ) return
                if (Dirs.count(
                        Dirs.HEIGHT_SQUARE,
                        pos,
                        world,
                        asRule(class_3481.field_44470)
                    ) != 8
                ) return
            }

            // Any field_20422 among the Dirs.HEIGHT positions stops the removal.
            val nothingBlocking = Dirs.loop(Dirs.HEIGHT, pos)
                .none { world.method_8320(it.first()).method_27852(class_2246.field_20422) }

            if (nothingBlocking) {
                world.method_8652(pos, class_2246.field_10124.method_9564(), 3)
                // The block above is cleared only if it is removable and not resistant. It is
                // written through method_8501, not method_8652 with flag 3.
                if (world.method_8320(pos.method_10084()).method_26164(Desert.Tags.DESERT_REMOVE)
                    && !world.method_8320(pos.method_10084()).method_26164(Desert.Tags.DESERT_RESIST)
                ) {
                    world.method_8501(pos.method_10084(), class_2246.field_10124.method_9564())
                }
            }
        }
    }
}

/*
 * Stores a 0–15 "distance" on a dirt block and spreads it to nearby blocks on random ticks, so
 * dryness moves outward from desert sand. method_9515 registers DIST. method_9605 sets it to 15
 * for some placements, and method_9559 resets it to 0 or 1 when desert sand or a distance-0 copy
 * is nearby. method_9514 starts randomTickDepth at depth 0, which converts qualifying neighbours
 * with one more distance, may recurse into them, and may place Compatibility.SANDY_DIRT above
 * them.
 */
package net.elnomex.desert.block

import net.minecraft.class_1750
import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5819
import net.elnomex.desert.Compatibility
import net.elnomex.desert.Desert
import net.elnomex.desert.desert.DesertBlocksFns
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class DryDirt(settings: class_4970.class_2251?) : class_2248(settings) {
    companion object {
        /**
         * Increments always go through coerceAtMost(15), so the value never leaves this range; 15
         * is the value at which randomTickDepth stops spreading.
         */
        val DIST = class_2758.method_11867("distance", 0, 15)

        /**
         * The getConverted check uses the dry dirt's pos, not the position of the state being
         * tested, so a non-null result for that pos rejects every candidate.
         */
        private fun shouldGetDesertSandCheckState(world: class_3218, pos: class_2338, state: class_2680): Boolean {
            return state.method_26164(Desert.Tags.DRYABLE) && !state.method_26164(Desert.Tags.TO_DRY_DIRT)
                    && !state.method_26164(Desert.Tags.DRYABLE_UNSTABLE) && !state.method_26164(class_3481.field_29822)
                    && DesertBlocksFns.getConverted(world, pos, state) == null
        }
    }

    /**
     * Every other method reads or sets DIST, so it has to be added to the builder here after the
     * parent's properties.
     */
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(DIST)
    }

    /**
     * When a player is present and method_7337 returns false, distance starts at 15, so
     * randomTickDepth never spreads from that block; a null parent result passes through
     * unchanged.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        var v = super.method_9605(ctx)
        val player = ctx.method_8036()
        if (player != null && !player.method_7337()) {
            v = v?.method_11657(DIST, 15)
        }
        return v
    }

    /**
     * Directions are tried in Dirs.DIRS order and the first hit wins, e.g. a qualifying block two
     * steps east and desert sand three steps west returns the west position unless an earlier
     * direction matched.
     */
    fun shouldGetDesertSand(world: class_3218, pos: class_2338): class_2338? {
        for (dir in Dirs.DIRS) {
            // checks up to two blocks forward in direction
            if (shouldGetDesertSandCheckState(world, pos, world.method_8320(pos.method_10093(dir)))
                || shouldGetDesertSandCheckState(world, pos, world.method_8320(pos.method_10079(dir, 2)))) {
                // then searches the opposite direction for desert sand
                for (i in 1..7) {
                    val state = world.method_8320(pos.method_10079(dir.method_10153(), i))
                    if (state.method_27852(Desert.ModBlocks.DESERT_SAND.first) && state.method_26229()) {
                        return pos.method_10079(dir.method_10153(), i)
                    }
                }
            }
        }

        // Reached when no direction has a qualifying block within two steps or no matching sand
        // within seven steps behind it.
        return null
    }

    override fun method_9559(
        state: class_2680, direction: class_2350, neighborState: class_2680,
        world: class_1936, pos: class_2338, neighborPos: class_2338
    ): class_2680 {
        // Sand found directly as the neighbour or anywhere in the HEIGHT set pins this block to
        // distance 0, the lowest value.
        if (neighborState.method_26204() is DesertSand || Dirs.loop(Dirs.HEIGHT, pos).any {
                world.method_8320(it.first()).method_27852(Desert.ModBlocks.DESERT_SAND.first)
            }) {
            return state.method_11657(DIST, 0)
        }

        for (pos2 in Dirs.loop(Dirs.HEIGHT, pos)) {
            val v = world.method_8320(pos2.first())
            if (v.method_27852(Desert.ModBlocks.DESERT_SAND.first)) {
                return state.method_11657(DIST, 0)
            } else if (v == state.method_11657(DIST, 0)) {
                return state.method_11657(DIST, 1)
            }
        }

        return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
    }

    fun randomTickDepth(state: class_2680, world: class_3218, pos: class_2338, random: class_5819, depth: Int) {
        if (depth > 6) return

        if (state.method_11654(DIST) != 15
            && !world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST)
            && !world.method_8320(pos.method_10084()).method_27852(Desert.ModBlocks.DRY_DIRT.first)
        ) {
            // Kotlin's % keeps the sign, so x = 16 or -8 qualifies while x = -3 gives -3 and does
            // not.
            if (pos.method_10263() % 8 == 0 || pos.method_10260() % 8 == 0) {
                shouldGetDesertSand(world, pos)?.let { world.method_8320(it).method_26199(world, it, random) }
            }

            for (v in Dirs.loop(Dirs.CUBE, pos)) {
                val vPos = v.first()

                val neighbor = world.method_8320(vPos)
                // A same-block neighbour at or above this block's distance is lowered to this
                // distance + 1, e.g. own 3 and neighbour 5 gives 4, while a neighbour at 2 is left
                // alone.
                if (neighbor.method_27852(state.method_26204()) && neighbor.method_11654(DIST) + 1 > state.method_11654(DIST)) {
                    world.method_8501(vPos, state.method_11657(DIST, (state.method_11654(DIST) + 1).coerceAtMost(15)))
                } else if (!neighbor.method_27852(state.method_26204())
                    && (neighbor.method_26164(class_3481.field_29822)
                    || neighbor.method_26164(Desert.Tags.TO_DRY_DIRT) && state.method_11654(DIST) <= 6)
                ) {
                    // water nearby keeps the block from drying
                    if (!Dirs.loop(Dirs.CUBE, vPos).none { world.method_22351(it.first()) }) {
                        // One matching position anywhere in the cube around the neighbour is
                        // enough to skip it.
                        continue
                    }

                    if (UtilsDesert.drySpeed(world, vPos, world.method_8320(vPos))) {
                        // Capped at 15, so a converted block at 15 stops spreading further.
                        val newState = state.method_11657(DIST, (state.method_11654(DIST) + 1).coerceAtMost(15))

                        var state2 = newState
                        val poll = UtilsDesert.polluted(world, vPos)

                        // polluted spots sometimes keep the current distance
                        if (poll && vPos.hashCode() % 3 == 0) {
                            // hashCode can be negative, so only exact multiples of 3 keep the old
                            // distance, and the outcome is fixed for each position.
                            state2 = state
                        }

                        world.method_8501(vPos, state2)

                        // The two checks draw separately, so a polluted spot gets a second 0.2
                        // roll to recurse into the newly converted block.
                        if (((world.field_9229.method_43057() < 0.2f) || (world.field_9229.method_43057() < 0.2f && poll))) {
                            try {
                                randomTickDepth(state2!!, world, vPos, random, depth + 1)
                            } catch (err: StackOverflowError) {
                                err.printStackTrace()
                            }
                        }

                        if (state.method_11654(DIST) < 15 && Compatibility.SANDY_DIRT != null) {
                            // Blocks above the converted one become SANDY_DIRT only when tagged,
                            // not already SANDY_DIRT's block, DRY_DIRT or DESERT_RESIST, have no
                            // method_22351 position around them, and their lower block fails
                            // method_45474.
                            for (nearby in Dirs.loop(Dirs.CUBE_ONLY_UP, vPos)) {
                                val current = world.method_8320(nearby.first())
                                if ((current.method_26164(class_3481.field_29822) || current.method_26164(Desert.Tags.TO_DRY_DIRT))
                                    && !current.method_27852(Compatibility.SANDY_DIRT!!.method_26204()) && !current.method_27852(
                                        Desert.ModBlocks.DRY_DIRT.first
                                    ) && !current.method_26164(Desert.Tags.DESERT_RESIST)
                                    && Dirs.loop(Dirs.CUBE, nearby.first())
                                        .filter {
                                            world.method_22351(it.first())
                                        }.count() == 0
                                    && !world.method_8320(nearby.first().method_10074()).method_45474()
                                ) {
                                    world.method_8501(nearby.first(), Compatibility.SANDY_DIRT!!)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        // Each tick starts at depth 0, so one tick can reach at most seven nested spreads.
        this.randomTickDepth(state, world, pos, random, 0)
    }
}

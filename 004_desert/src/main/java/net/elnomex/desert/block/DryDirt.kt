/*
 * DryDirt keeps a DIST value from 0 to 15 in its state and spreads itself outward from low values
 * toward 15. Neighbour updates set DIST to 0 next to DesertSand or near DESERT_SAND blocks, and to
 * 1 beside a copy at DIST 0. Random ticks enter randomTickDepth at depth 0. It raises same-block
 * neighbours and converts tagged blocks at DIST+1, capped at 15, then may recurse into each
 * converted block up to depth 6. Pollution compat can hold DIST unchanged, and SandyDirt compat
 * converts tagged blocks above each converted position.
 */
package net.elnomex.desert.block

import com.mojang.datafixers.util.Either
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
import net.elnomex.desert.isAnyOf
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.UtilsDesert

class DryDirt(settings: class_4970.class_2251?) : class_2248(settings) {
    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        // Registers DIST on this block's states so that method_11654 and method_11657 can read and
        // set it below.
        builder.method_11667(DIST)
    }

    /**
     * When a player is present and method_7337 returns false, placement starts at DIST 15, where
     * randomTickDepth stops at once, so such a block never spreads; otherwise the state from super
     * is kept.
     */
    override fun method_9605(ctx: class_1750): class_2680? {
        val v = super.method_9605(ctx)
        val player = ctx.method_8036()
        return if (player != null && !player.method_7337()) {
            v?.method_11657(DIST, 15)
        } else {
            v
        }
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        // A DesertSand neighbour skips this branch and yields DIST 0 below.
        if (neighborState.method_26204() !is DesertSand) {
            // Any position in Dirs.HEIGHT around pos holding DESERT_SAND also resets DIST to 0.
            if (Dirs.loop(Dirs.HEIGHT, pos).any { world.method_8320(it.first()).method_27852(Desert.ModBlocks.DESERT_SAND.first) }) return state.method_11657(DIST, 0)
            for (p in Dirs.loop(Dirs.HEIGHT, pos)) {
                val v = world.method_8320(p.first())
                if (v.method_27852(Desert.ModBlocks.DESERT_SAND.first)) return state.method_11657(DIST, 0)
                // The comparison is against the whole state with DIST 0, so only an identical copy
                // at DIST 0 gives this block DIST 1.
                if (v == state.method_11657(DIST, 0)) return state.method_11657(DIST, 1)
            }
            // With no sand and no DIST-0 copy in range, the state comes from super.
            return super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        }
        return state.method_11657(DIST, 0)
    }

    /**
     * depth counts recursion from 0, so at most seven nested calls run (depth 0 to 6).
     */
    fun randomTickDepth(state: class_2680, world: class_3218, pos: class_2338, random: class_5819, depth: Int) {
        if (depth > 6) return
        // DIST 15 is the end of spreading: such blocks change nothing.
        if (state.method_11654(DIST) != 15) {
            // Blacklisted biomes and blocks covered by dry dirt do not spread.
            if (world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST) || world.method_8320(pos.method_10084())
                    .method_27852(Desert.ModBlocks.DRY_DIRT.first)
            ) return

            // Each entry is a pair: first() is the neighbour position, and second() is an offset
            // passed on to drySpeed.
            for (v in Dirs.loop(Dirs.CUBE, pos)) {
                val f = world.method_8320(v.first())
                // Relevels a same-block neighbour whose DIST is at least ours; e.g. ours 3 and
                // neighbour 5 (5+1 > 3) becomes 4, while a neighbour at 1 (2 > 3 fails) is left
                // alone.
                if (f.method_27852(state.method_26204()) && f.method_11654(DIST) + 1 > state.method_11654(DIST)) {
                    world.method_8501(v.first(), state.method_11657(DIST, (state.method_11654(DIST) + 1).coerceAtMost(15)))
                    continue
                }

                // Only other blocks carrying the field_29822 tag can be converted.
                if (f.method_27852(state.method_26204()) || !f.method_26164(class_3481.field_29822)) continue
                // Any position in the cube around the target that passes method_22351 blocks the
                // conversion.
                if (Dirs.loop(Dirs.CUBE, v.first()).any { world.method_22351(it.first()) }) continue
                // drySpeed decides whether this conversion happens now, using the position shifted
                // by the pair's offset.
                if (UtilsDesert.drySpeed(world, v.first().method_10081(v.second()), world.method_8320(v.first().method_10081(v.second())))) {
                    var state2: class_2680 = state.method_11657(DIST, (state.method_11654(DIST) + 1).coerceAtMost(15))
                    var poll = false

                    // Pollution holds only when the config allows it, both compat blocks exist,
                    // and the block at method_33096(191) of the target is one of them.
                    if (ConfigLoader.pollutionCompat() && Compatibility.POLLUTION_SULFUR != null && Compatibility.POLLUTION_CARBON != null && world.method_8320(
                            v.first().method_33096(191)
                        ).isAnyOf(
                            Either.left(Compatibility.POLLUTION_SULFUR!!.method_26204()),
                            Either.left(Compatibility.POLLUTION_CARBON!!.method_26204())
                        )
                    ) {
                        poll = true
                    }

                    // Under pollution, positions whose hash is divisible by 3 keep the current
                    // distance instead of the increased one.
                    if (poll && v.first().hashCode() % 3 == 0) {
                        state2 = state
                    }

                    world.method_8501(v.first(), state2)

                    // The second draw only counts under pollution, so recursion happens with
                    // chance 0.2 normally and 1 - 0.8 × 0.8 = 0.36 when polluted.
                    if (world.field_9229.method_43057() < 0.2f || (world.field_9229
                            .method_43057() < 0.2f && poll)
                    ) try {
                        // Continues spreading from the converted block with the state it received.
                        // A StackOverflowError is printed, and the SandyDirt step still runs.
                        randomTickDepth(state2, world, v.first(), random, depth + 1)
                    } catch (err: StackOverflowError) {
                        err.printStackTrace()
                    }

                    // SandyDirt compat: tagged blocks above with no water around them are
                    // converted into SandyDirt. Only runs if dry dirt is not at its maximum
                    // distance (DIST=15).
                    if (state.method_11654(DIST) < 15 && Compatibility.SANDY_DIRT != null) {
                        // The SandyDirt test reads the DIST of the current block, not state2.
                        for (f1 in Dirs.loop(Dirs.CUBE_ONLY_UP, v.first())) {
                            val curr = world.method_8320(f1.first())

                            if (curr.method_26164(class_3481.field_29822)) {
                                val sandyDirt = Compatibility.SANDY_DIRT!!.method_26204()

                                // Count the surrounding water blocks; the block is only
                                // converted when there are none.
                                val surroundingCount =
                                    Dirs.loop(Dirs.CUBE, f1.first()).filter { world.method_22351(it.first()) }
                                        .count()

                                // Do not process if it matches SandyDirt or dry dirt, or is resist
                                if (curr.method_27852(sandyDirt) || curr.method_27852(Desert.ModBlocks.DRY_DIRT.first) || curr.method_26164(Desert.Tags.DESERT_RESIST) || surroundingCount != 0) {
                                    continue
                                }

                                // Then set
                                world.method_8501(f1.first(), Compatibility.SANDY_DIRT!!)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Each random tick starts a fresh spread at depth 0.
     */
    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819) {
        randomTickDepth(state, world, pos, random, 0)
    }

    companion object {
        /**
         * The property is named "distance" and ranges from 0 to 15: 0 is next to sand, and 15 is
         * both the cap on increments and the value at which spreading stops.
         */
        val DIST: class_2758 = class_2758.method_11867("distance", 0, 15)
    }
}

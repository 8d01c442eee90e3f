/*
 * Defines a dirt block whose DIST property, from 0 to 15, counts steps from DesertSand. A
 * DesertSand neighbour resets DIST to 0. A random tick lowers DIST in matching neighbours toward
 * this block's DIST plus 1 and converts field_29822-tagged blocks.
 */
package net.elnomex.desert.block

import kotlin.math.min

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
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.Dirs

class DryDirt(settings: class_4970.class_2251?) : class_2248(settings) {

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(DIST)
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        if(neighborState.method_26204() is DesertSand) {
            return state.method_11657(DIST,0)
        }
        return super.method_9559(
            state,
            direction,
            neighborState,
            world,
            pos,
            neighborPos
        )
    }

    override fun method_9514(state: class_2680, world: class_3218, pos: class_2338, random: class_5819?) {
        //spread dryness to nearby blocks, increasing the distance each step
        if(state.method_11654(DIST) != 15 && !world.method_23753(pos).method_40220(Desert.Tags.DESERT_BLACKLIST) && !world.method_8320(pos.method_10084())
                .method_27852(Desert.ModBlocks.DRY_DIRT.first)
        ) {
            // Skipped when DIST is 15, the biome is blacklisted or dry dirt lies above, so
            // spreading stops at the cap.
            Dirs.loop(Dirs.CUBE, pos).forEach {
                if (world.method_8320(it.first).method_27852(state.method_26204()) &&
                        state.method_11654(DIST) + 1 < world.method_8320(it.first).method_11654(DIST)
                ) {
                    // A neighbour only ever lowers, as with leaf distance: own 2 and neighbour 9
                    // give 3. The min never takes effect here, because DIST is under 15.
                    world.method_8501(it.first, state.method_11657(DIST, min(state.method_11654(DIST) + 1, 15)))
                } else if (world.method_8320(it.first).method_26164(class_3481.field_29822)) {
                    // A tagged block converts only if no position in its own Dirs.CUBE passes
                    // method_22351.
                    if (Dirs.loop(Dirs.CUBE, it.first).noneMatch { itY -> world.method_22351(itY.first) }) {
                        world.method_8501(it.first, state.method_11657(DIST, min(state.method_11654(DIST) + 1, 15)))
                        if (world.field_9229.method_43057() < 0.2f) {
                            @Suppress("AssignedValueIsNeverRead")
                            var state = state.method_11657(DIST, min(state.method_11654(DIST) + 1, 15))
                            // The recursion passes DIST plus 1 each time, so one chain from DIST 0
                            // runs at most 15 levels deep before the 15 check stops it.
                            method_9514(state,world,it.first,random)
                        }
                    }
                }
            }
        }
    }

    companion object {
        val DIST: class_2758 = class_2758.method_11867("distance", 0, 15)
    }
}

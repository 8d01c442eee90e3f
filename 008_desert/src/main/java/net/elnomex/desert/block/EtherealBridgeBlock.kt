/*
 * Implements a directional bridge segment that grows along its FACING direction and collapses when
 * it loses support. Each segment stores its step count from the start in DIST. A placement or
 * neighbor update runs update, which first checks support from behind, then writes the next
 * segment with DIST one higher and recurses into it, so one call can lay the whole line. When a
 * segment turns to air, the segment in front fails the same support check on its own next neighbor
 * update.
 */
package net.elnomex.desert.block

import net.minecraft.class_1309
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2388
import net.minecraft.class_2398
import net.minecraft.class_2680
import net.minecraft.class_2689
import net.minecraft.class_2741
import net.minecraft.class_2753
import net.minecraft.class_2758
import net.minecraft.class_3218
import net.minecraft.class_4970
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.UtilsDesert

class EtherealBridgeBlock(settings: class_4970.class_2251) : class_2248(settings) {
    companion object {
        val MAX_DIST_NO_BOOST = 15
        val MAX_DIST = 31
        /**
         * DIST ranges from 0 to MAX_DIST, and a segment with DIST n is valid only when the block
         * behind it holds n - 1.
         */
        val DIST: class_2758 = class_2758.method_11867("dist", 0, MAX_DIST)
        val FACING: class_2753 = class_2741.field_12525
    }

    override fun method_9612(
        state: class_2680, world: class_1937,
        pos: class_2338,
        sourceBlock: class_2248,
        sourcePos: class_2338,
        notify: Boolean
    ) {
        super.method_9612(state, world, pos, sourceBlock, sourcePos, notify)
        // Every neighbor change re-runs the support and growth logic, which lets a break travel
        // down the line.
        update(state, world, pos)
    }

    fun update(state: class_2680, world: class_1937, pos: class_2338) {
        val dist = state.method_11654(DIST)
        // The block behind is one step against FACING, where the supporting core or previous
        // segment must be.
        val prevP = pos.method_10093(state.method_11654(FACING).method_10153())
        val prevS = world.method_8320(prevP)
        // destroy, unless fed by a powered core or by the previous segment
        if (!prevS.method_27852(ModBlocks.ETHEREAL_BRIDGE_CORE.block) || !world.method_49803(prevP)) {
            // Without a powered core behind it, the segment survives only if the block behind is a
            // bridge with the same facing and exactly one less DIST, so DIST 5 needs DIST 4 behind
            // it.
            if (!(prevS.method_27852(state.method_26204()) && prevS.method_11654(FACING) == state.method_11654(FACING)
                        && prevS.method_11654(DIST) == dist - 1)
            ) {
                // An unsupported segment becomes air, shows particles on the server only and stops
                // without growing.
                world.method_8501(pos, class_2246.field_10124.method_9564())
                if (world is class_3218) {
                    UtilsDesert.spawnParticles(
                        world, class_2388(class_2398.field_11206, state), pos.method_46558(),
                        2, 0.6, 0.025
                    )

                }
                return
            }
        }
        // Growth stops at DIST 31, which bounds both the bridge length and the recursion depth.
        if (dist < MAX_DIST) {
            val nextP = pos.method_10093(state.method_11654(FACING))
            val nextS = world.method_8320(nextP)
            // Air, replaceable blocks and sand slabs are overwritten, and any other block halts
            // growth unless it is a bridge segment with the same facing.
            if (!SandSlab.isReplaceableOrSandSlab(nextS)) {
                if (!nextS.method_27852(state.method_26204()) || nextS.method_11654(FACING) != state.method_11654(FACING)) {
                    return
                }
                // A same-facing segment ahead that holds dist - 1 is left alone, and any other
                // such segment is overwritten with dist + 1.
                if (nextS.method_11654(DIST) == dist - 1) {
                    return
                }
            }
            val newState = state.method_11657(DIST, dist + 1)
            world.method_8501(nextP, newState)
            // Particles appear only when a new segment is laid, not when an existing one is
            // renumbered.
            if (world is class_3218 && !nextS.method_27852(state.method_26204())) {
                UtilsDesert.spawnParticles(
                    world, class_2398.field_11207, pos.method_46558(),
                    1, 0.6, 0.025
                )
            }
            // Recursing on the new segment extends the line one block per call until MAX_DIST or
            // an obstacle.
            update(newState, world, nextP)
        }
    }

    override fun method_9567(
        world: class_1937,
        pos: class_2338,
        state: class_2680,
        placer: class_1309?,
        itemStack: class_1799?
    ) {
        super.method_9567(world, pos, state, placer, itemStack)
        // Placement takes the neighbor-update path, so a new segment checks its support and starts
        // growing at once.
        method_9612(state, world, pos, state.method_26204(), pos, true)
    }

    override fun method_9515(builder: class_2689.class_2690<class_2248, class_2680>) {
        super.method_9515(builder)
        builder.method_11667(FACING)
        builder.method_11667(DIST)
    }

    override fun method_9522(
        state: class_2680,
        stateFrom: class_2680,
        direction: class_2350
    ): Boolean {
        // A face touching another bridge segment counts as hidden, in addition to the default
        // rule.
        return super.method_9522(
            state,
            stateFrom,
            direction
        ) ||
                stateFrom.method_27852(ModBlocks.ETHEREAL_BRIDGE_BLOCK.block)
    }
}

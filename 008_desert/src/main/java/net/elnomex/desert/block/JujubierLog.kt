/*
 * Builds a jujubier tree from trunc and leaves blocks by writing through world, and defines a log
 * block class whose overrides adjust a few per-state results. placeTree first lays a short base
 * trunk up from pos, then walks a random number of trunk segments in up to two runs from the trunk
 * top, recording each segment in poses. It then scatters leaves around each recorded position in
 * three passes, and the last pass depends on leaves placed by the earlier ones. With
 * removeNearbyLeaves set, other blocks in the field_15503 tag count as replaceable, and nearby
 * ones whose field_11200 is false are broken as leaves go in.
 */
package net.elnomex.desert.block

import java.util.Optional
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_2397
import net.minecraft.class_2544
import net.minecraft.class_2680
import net.minecraft.class_3481
import net.minecraft.class_4970
import net.minecraft.class_5321
import net.minecraft.class_7924
import net.minecraft.class_8813
import net.elnomex.desert.Desert
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isAirOrReplace
import net.elnomex.desert.libs.libnz.ext.isAirReplaceOrSandSlab
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.ext.setBlockStateNoUnbreakable
import net.elnomex.desert.libs.libnz.utils.Dirs

/**
 * Extends class_2544 with three overrides; all tree building lives in the companion.
 */
class JujubierLog(settings: class_4970.class_2251) : class_2544(settings) {

    companion object {
        /**
         * Pairs the name "jujubier" with a key built from class_7924.field_41239 and
         * Desert.id("jujubier"); the other two arguments are empty.
         */
        val GENERATOR = class_8813(
            "jujubier",
            Optional.empty(),
            Optional.of(class_5321.method_29179(class_7924.field_41239, Desert.id("jujubier"))),
            Optional.empty()
        )

        /**
         * Returns nothing; all results are block writes. The block below pos is written only if it
         * passes isAirOrReplace, while the trunk blocks above it are written unchecked.
         */
        fun placeTree(
            world: class_1936,
            pos: class_2338,
            trunc: class_2248,
            leaves: class_2248,
            removeNearbyLeaves: Boolean = false
        ) {
            // A call whose draw is below 0.16 places nothing itself and re-invokes placeTree with
            // identical arguments, so the recursion repeats until one draw reaches 0.16 and that
            // call builds the tree.
            if (world.method_8409().method_43057() < 0.16) {
                placeTree(world, pos, trunc, leaves, removeNearbyLeaves)
            } else {
                var current = pos
                val poses = mutableListOf<class_2338>()
                current.method_10074()
                    .takeIf { world.isAirOrReplace(it) }
                    ?.also { world.setBlockStateNoUnbreakable(it, trunc.method_9564()) }
                world.setBlockStateNoUnbreakable(current, trunc.method_9564())
                // The also block moves current one step by method_10084 before the write, so
                // afterwards current names the block just written. These base blocks are never
                // added to poses, so no leaves are placed around them.
                world.setBlockStateNoUnbreakable(
                    current.method_10084()
                        .also { current = current.method_10084() }, trunc.method_9564()
                )
                // When the draw is under 0.6 the trunk gains one more block, which is recorded in
                // poses.
                if (world.method_8409().method_43057() < 0.6f) {
                    current = current.method_10084()
                    world.setBlockStateNoUnbreakable(current, trunc.method_9564())
                    poses += current
                }
                // offst is never reset, so at most one segment across both runs is a plain
                // method_10084 step; every other segment offsets by a random Dirs.HEIGHT entry.
                var offst = false
                val start = current
                // The range is inclusive: a method_39332 result of 6 gives i = 0..6, seven
                // segments, five in the first run and two more from start after the reset at i ==
                // 4. A result below 4 means there is no second run.
                for (i in 0..world.method_8409().method_39332(2, 8)) {
                    if (!offst && world.method_8409().method_43057() < 0.25f) {
                        offst = true
                        current = current.method_10084()
                    } else {
                        current = current.method_10081(Dirs.HEIGHT.random())
                    }
                    world.setBlockStateNoUnbreakable(current, trunc.method_9564())
                    poses += current
                    // after five segments, the next branch starts again from the top of the trunk
                    if (i == 4) current = start
                }


                // Only when removeNearbyLeaves is set can a field_15503-tagged block other than
                // leaves be overwritten.
                fun replaceableByLeaves(pos: class_2338) =
                    world.method_8320(pos).let {
                        it.isAirReplaceOrSandSlab() || (removeNearbyLeaves && it.method_26164(class_3481.field_15503) && !it.method_27852(leaves))
                    }

                fun removeLeavesFn(pos: class_2338) {
                    if (removeNearbyLeaves)
                        // getOrNull yields null when a state lacks field_11200, and null == false
                        // is false, so only states carrying that property set to false are broken.
                        Dirs.loop(Dirs.CUBE, pos).forEach { arr ->
                            if (world.method_8320(arr.first()).let { it.method_26164(class_3481.field_15503) && !it.method_27852(leaves) && it.getOrNull(class_2397.field_11200) == false }) {
                                world.method_22352(arr.first(), true)
                            }
                        }
                }

                // This spot is relative to the original pos, not current, so it does not follow
                // the branches. Every leaf write here sets field_11199 to 1 and uses flag 3.
                pos.method_10086(2).takeIf { replaceableByLeaves(it) }?.also {
                    world.method_8652(
                        it,
                        leaves.method_9564().method_11657(class_2397.field_11199, 1),
                        3
                    )
                    removeLeavesFn(it)
                }

                poses.forEach { p ->
                    for (arr in Dirs.loop(Dirs.CUBE_ONLY_UP, p)) {
                        if (replaceableByLeaves(arr.first())) {
                            world.method_8652(
                                arr.first(),
                                leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                3
                            )
                            removeLeavesFn(arr.first())
                            // For side entries (dir other than (0,1,0)), a draw under 0.2 adds a
                            // second layer around the new leaf. These writes test only
                            // isAirOrReplace and skip removeLeavesFn.
                            if (arr.dir != class_2382(0, 1, 0) && world.method_8409().method_43057() < 0.2f) {
                                for (arr2 in Dirs.loop(Dirs.CUBE_ONLY_UP, arr.first())) {
                                    if (world.isAirOrReplace(arr2.first())) {
                                        world.method_8652(
                                            arr2.first(),
                                            leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                            3
                                        )
                                    }
                                }
                            }
                        }
                    }
                    for (arr in Dirs.loop(Dirs.HEIGHT_SQUARE, p)) {
                        // Each replaceable spot in HEIGHT_SQUARE around p is filled independently
                        // on a draw under 0.4.
                        if (replaceableByLeaves(arr.first()) && world.method_8409().method_43057() < 0.4f) {
                            world.method_8652(
                                arr.first(),
                                leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                3
                            )
                            removeLeavesFn(arr.first())
                        }
                    }
                    for (arr in Dirs.loop(Dirs.HEIGHT_SQUARE, p.method_10084())) {
                        // One level higher, a spot is filled only if leaves already sits beneath
                        // it, so this pass must run after the two above, which put those leaves
                        // there.
                        if (replaceableByLeaves(arr.first()) && world.method_8320(arr.first().method_10074())
                                .method_27852(leaves) && world.method_8409().method_43057() < 0.2f
                        ) {
                            world.method_8652(
                                arr.first(),
                                leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                3
                            )
                            removeLeavesFn(arr.first())
                        }
                    }
                }
            }
        }
    }

    override fun method_9575(state: class_2680, world: class_1922?, pos: class_2338): Float {
        // A null world makes ?. yield null, which is not true, so super decides. 0.5f is returned
        // only when the position method_10074 passes isFullCube.
        return if (world?.isFullCube(pos.method_10074()) == true) 0.5f else super.method_9575(state, world, pos)
    }

    override fun method_16704(state: class_2680, faceFullSquare: Boolean, side: class_2350): Boolean {
        // The result is true whenever super says true; otherwise it falls back to whether state
        // carries the field_15503 tag.
        if (!super.method_16704(state, faceFullSquare, side)) return state.method_26164(class_3481.field_15503)
        return true
    }

    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338,
    ): class_2680 {
        // The returned state is exactly what super produced.
        val out = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        if (!world.method_8320(pos.method_10084()).method_26164(class_3481.field_15504)) {
        }
        return out
    }
}

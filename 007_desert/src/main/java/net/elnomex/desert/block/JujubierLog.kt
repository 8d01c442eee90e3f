/*
 * Defines the jujubier trunk block and a random tree generator that writes trunk and leaf blocks
 * straight into a world. placeTree builds a short vertical trunk, then grows one or two
 * random-walk branches from its top and records every branch block. A second pass covers each
 * recorded block in leaves through several probabilistic layers. Leaves go only where
 * isAirOrReplace accepts the position, with their distance property set to 1, and every write uses
 * flag 3. The neighbour-update override returns the parent's result unchanged.
 */
package net.elnomex.desert.block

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
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.utils.Dirs

class JujubierLog(settings: class_4970.class_2251) : class_2544(settings) {
    override fun method_9559(
        state: class_2680,
        direction: class_2350,
        neighborState: class_2680,
        world: class_1936,
        pos: class_2338,
        neighborPos: class_2338
    ): class_2680 {
        val updateState = super.method_9559(state, direction, neighborState, world, pos, neighborPos)

        if (!world.method_8320(pos.method_10084()).method_26164(class_3481.field_15504)) {

        }

        return updateState
    }

    companion object {
        fun placeTree(world: class_1936, pos: class_2338, trunc: class_2248, leaves: class_2248) {
            // With a 16% chance, the call restarts itself with the same arguments and returns, so
            // the tree that gets built comes from a later call's rolls.
            val isBig = world.method_8409().method_43057() < 0.16
            if (isBig) return JujubierLog.placeTree(world, pos, trunc, leaves)
            var place = pos

            val braches = mutableListOf<class_2338>()

            // Extends the trunk one block down only if that spot is free, then places the base
            // block unconditionally.
            if (world.isAirOrReplace(place.method_10074())) world.method_8652(place.method_10074(), trunc.method_9564(), 3)
            world.method_8652(place, trunc.method_9564(), 3)


            place = place.method_10084() //turn up
            world.method_8652(place, trunc.method_9564(), 3)
            // With a 60% chance the trunk gets a third block, which also becomes the first branch
            // block to receive leaves.
            if (world.method_8409().method_43057() < 0.6f) {
                place = place.method_10084()
                world.method_8652(place, trunc.method_9564(), 3)
                braches.add(place)
            }
            // ry keeps the trunk top so the second branch can restart from it.
            val ry = place

            var offst = false

            // The range is inclusive, so a roll of 2 to 7 runs 3 to 8 steps. For example, a roll
            // of 7 gives steps 0 to 4 on the first branch and 5 to 7 on the second, while a roll
            // below 4 never reaches the reset and gives only one branch.
            for (i in 0..world.method_8409().method_39332(2, 7)) {
                // At most one step per tree goes straight up, with a 25% chance while that step is
                // unused; every other step adds a random offset from Dirs.HEIGHT.
                place = if (!offst && world.method_8409().method_43057() < 0.25f) {
                    offst = true
                    place.method_10084()
                } else place.method_10081(Dirs.HEIGHT.random())

                world.method_8652(place, trunc.method_9564(), 3)
                // Each branch block, including the one at step 4, is recorded before any reset.
                braches.add(place)
                // Second branch starts again from the top of the trunk
                if (i == 4) place = ry
            }

            // This leaf lands only if isAirOrReplace accepts the spot, so it is skipped where the
            // trunk or a branch already took it.
            if (world.isAirOrReplace(pos.method_10086(2)))
                world.method_8652(
                    pos.method_10086(2),
                    leaves.method_9564().method_11657(class_2397.field_11199, 1),
                    3
                )

            for (p in braches) {

                // First layer: every free CUBE_ONLY_UP position around the branch block gets a
                // leaf.
                for (arr in Dirs.loop(Dirs.CUBE_ONLY_UP, p)) {
                    if (world.isAirOrReplace(arr.first)) {
                        world.method_8652(
                            arr.first,
                            leaves.method_9564().method_11657(class_2397.field_11199, 1),
                            3
                        )

                        // For a new leaf that is not directly above the branch, a 20% roll spreads
                        // a second CUBE_ONLY_UP ring around that leaf, which widens the crown.
                        if (arr.second != class_2382(0, 1, 0) && world.method_8409().method_43057() < 0.2f) {

                            for (arr2 in Dirs.loop(Dirs.CUBE_ONLY_UP, arr.first)) {
                                if (world.isAirOrReplace(arr2.first)) {
                                    world.method_8652(
                                        arr2.first,
                                        leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                        3
                                    )

                                }
                            }
                        }
                    }
                }


                // Second layer: each free HEIGHT_SQUARE position around the branch gets a leaf
                // with a 40% chance.
                for (arr in Dirs.loop(Dirs.HEIGHT_SQUARE, p)) {
                    if (world.isAirOrReplace(arr.first) && world.method_8409()
                            .method_43057() < 0.4f
                    ) world.method_8652(
                        arr.first,
                        leaves.method_9564().method_11657(class_2397.field_11199, 1),
                        3
                    )
                }


                // Third layer, one block higher: a 20% leaf is placed only where a leaf of this
                // block already sits directly below, so this layer always rests on leaves.
                for (arr in Dirs.loop(Dirs.HEIGHT_SQUARE, p.method_10084())) {
                    if (world.isAirOrReplace(arr.first) &&
                        world.method_8320(arr.first.method_10074())
                            .method_27852(leaves) &&
                        world.method_8409().method_43057() < 0.2f
                    ) world.method_8652(
                        arr.first,
                        leaves.method_9564().method_11657(class_2397.field_11199, 1),
                        3
                    )
                }

            }


        }
    }

}

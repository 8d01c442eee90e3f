/*
 * Defines a log block with adjusted shading and connection rules, plus placeTree, a generator that
 * builds a tree from given trunk and leaves blocks. The log returns a lower shading value over a
 * full cube and connects to one extra block tag. placeTree writes straight into the world with
 * flag 3: a trunk of two or three logs, a run of branch steps that records each new log in poses,
 * then three leaf passes around every recorded log. Every leaf is set with distance 1 and only
 * onto air or replaceable positions, while most logs overwrite whatever is there.
 */
package net.elnomex.desert.block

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
import net.elnomex.desert.isAirOrReplace
import net.elnomex.desert.isFullCube
import net.elnomex.desert.utils.Dirs

class JujubierLog(settings: class_4970.class_2251) : class_2544(settings) {
    override fun method_9575(state: class_2680, world: class_1922?, pos: class_2338): Float {
        return if (world != null)
            // Returns 0.5 when the block below is a full cube, otherwise the parent value; a null
            // world skips the check.
            if(isFullCube(world, pos.method_10074()))0.5f else super.method_9575(state, world, pos)
        else super.method_9575(state, world, pos)
    }

    override fun method_16704(state: class_2680, faceFullSquare: Boolean, side: class_2350): Boolean {
        // Keeps every connection the parent allows and adds one to any state in the tag
        // class_3481.field_15503.
        if (!super.method_16704(state, faceFullSquare, side)){
            return state.method_26164(class_3481.field_15503)
        }
        return true
    }

    override fun method_9559(state: class_2680, direction: class_2350, neighborState: class_2680, world: class_1936, pos: class_2338, neighborPos: class_2338): class_2680 {
        var state1 = super.method_9559(state, direction, neighborState, world, pos, neighborPos)
        if (!world.method_8320(pos.method_10084()).method_26164(class_3481.field_15504)){

        }
        return state1
    }



    companion object {
        fun placeTree(world: class_1936, pos: class_2338, trunc: class_2248, leaves: class_2248) {
            // Each call has a 0.16 chance to call itself again with the same arguments, so
            // building starts only once a draw reaches 0.16 or more.
            if (world.method_8409().method_43057() < 0.16)return placeTree(world, pos, trunc, leaves)

            var current = pos
            val poses = mutableListOf<class_2338>()


            // The block below the root becomes a log only if it is air or replaceable, so a tree
            // on solid ground keeps that ground block.
            if (world.isAirOrReplace(current.method_10074())){
                world.method_8652(current.method_10074(), trunc.method_9564(), 3)
            }

            world.method_8652(current, trunc.method_9564(), 3)
            current = current.method_10084()
            world.method_8652(current, trunc.method_9564(), 3)
            // A 60% chance adds a third log above the root; only that log, not the two below it,
            // joins poses and so gets leaves of its own.
            if (world.method_8409().method_43057() < 0.6f){
                current = current.method_10084()
                world.method_8652(current, trunc.method_9564(), 3)
                poses.add(current)
            }
            val start = current


            var offst = false
            // The range is inclusive, so 3 to 9 steps run; a draw of 2 gives steps 0, 1 and 2.
            for (i in 0..world.method_8409().method_39332(2, 8)){
                // At most one step goes straight up, with a 25% chance per step until it happens;
                // every other step adds a random offset taken from Dirs.HEIGHT.
                if (!offst && world.method_8409().method_43057() < 0.25f){
                    offst = true
                    current = current.method_10084()
                }else {
                    current = current.method_10081(Dirs.HEIGHT.random())
                }
                world.method_8652(current, trunc.method_9564(), 3)
                poses.add(current)
                // Later branches grow again from the trunk top
                if (i == 4)current = start
            }

            // One leaf is placed two above the root, on top of the second trunk log.
            if (world.isAirOrReplace(pos.method_10086(2))){
                world.method_8652(pos.method_10086(2), leaves.method_9564().method_11657(class_2397.field_11199, 1), 3)
            }

            poses.forEach { p ->
                Dirs.loop(Dirs.CUBE_ONLY_UP, p).forEach {
                    if (world.isAirOrReplace(it.first())) {
                        world.method_8652(
                            it.first(),
                            leaves.method_9564().method_11657(class_2397.field_11199, 1),
                            3
                        )

                        // For offsets other than straight up, a 20% chance grows a second ring of
                        // leaves around the leaf just placed.
                        if (it.dir() != class_2382(0, 1, 0) && world.method_8409().method_43057() < 0.2f) {
                            Dirs.loop(Dirs.CUBE_ONLY_UP, it.first()).forEach {v ->
                                if (world.isAirOrReplace(v.first()))
                                    world.method_8652(
                                        v.first(),
                                        leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                        3
                                    )
                            }
                        }
                    }
                }

                Dirs.loop(Dirs.HEIGHT_SQUARE, p).forEach {
                    // Each position from Dirs.HEIGHT_SQUARE around the log gets a leaf with a 40%
                    // chance.
                    if (world.isAirOrReplace(it.first()) && world.method_8409().method_43057() < 0.4f) {
                        world.method_8652(
                            it.first(),
                            leaves.method_9564().method_11657(class_2397.field_11199, 1),
                            3
                        )
                    }
                }


                // One level higher, a leaf only grows on air resting on an existing leaf of this
                // type, at 20% each, so this layer only extends what the earlier passes built.
                Dirs.loop(Dirs.HEIGHT_SQUARE, p.method_10084()).forEach {
                    if (world.isAirOrReplace(it.first()))
                        if (world.method_8320(it.first().method_10074()).method_27852(leaves))
                            if (world.method_8409().method_43057() < 0.2f)
                                world.method_8652(
                                    it.first(),
                                    leaves.method_9564().method_11657(class_2397.field_11199, 1),
                                    3
                                )
                }
            }
        }
    }
}

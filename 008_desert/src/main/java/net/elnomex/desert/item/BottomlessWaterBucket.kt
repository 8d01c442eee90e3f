/*
 * Lets a player add or remove water at the aimed block, and the held stack is never changed. The
 * use method picks a target position. It then either floods a region found by a bounded search, or
 * toggles water at one position through addWaterAt or removeWaterAt. Both helpers handle
 * replaceable states, class_3737 blocks and the field_10593/field_27097 pair. Their writes go
 * through setBlockState, so a class_3218 world gets the BlockBreaker refresh. When the dimension's
 * comp_644 flag is set, adding never places water and SaltBlock.poof runs instead.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1936
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_239
import net.minecraft.class_2561
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_3218
import net.minecraft.class_3417
import net.minecraft.class_3612
import net.minecraft.class_3737
import net.minecraft.class_3959
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.registry.ModBlocks

class BottomlessWaterBucket(settings: class_1792.class_1793) : TooltipItem(settings, listOf(
    class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip").method_27692(class_124.field_1080),
    class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip2").method_27692(class_124.field_1080),

    )
) {

    /**
     * On a class_3218 it calls BlockBreaker.justRefreshBugWorkaround with the new state before
     * writing, then writes with flags 3 and returns the result of method_8652.
     */
    fun setBlockState(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        if (world is class_3218)
            BlockBreaker.justRefreshBugWorkaround(world, pos, state)
        return world.method_8652(pos, state, 3)
    }

    /**
     * These are the states the helpers can change in place. use() targets the hit block itself
     * only when this holds, and otherwise targets the neighbour on the hit face.
     */
    private fun canInteract(state: class_2680): Boolean {
        return state.method_45474() || state.method_26204() is class_3737 || state.method_27852(class_2246.field_10593) || state.method_27852(class_2246.field_27097) || state.method_27852(class_2246.field_10382)
    }


    fun addWaterAt(world: class_1936, pos: class_2338): Boolean {

        val state = world.method_8320(pos)
        val block = state.method_26204()
        // With comp_644 set, SaltBlock.poof gets the block below pos on a server world, and a
        // field_15908 fluid at pos becomes field_10540; this branch then returns true whatever
        // happened.
        if (world.method_8597().comp_644()) {
            if (world is class_3218) {
                val downPos = pos.method_10074()
                SaltBlock.poof(world, downPos)
            }

            if (world.method_8316(pos).method_39360(class_3612.field_15908)) {
                world.method_8652(pos, class_2246.field_10540.method_9564(), 3)
            }

        } else {
            var out = false
            // Order matters: a replaceable state is overwritten with field_10382 before the
            // class_3737 branch is tried. Here out is set true even if the write changed nothing.
            if (state.method_45474()) {
                val waterState = class_2246.field_10382.method_9564()
                setBlockState(world, pos, waterState)
                out = true
            } else if (block is class_3737) {
                out = block.method_10311(world, pos, state, class_3612.field_15910.method_15785())
            } else if (block == class_2246.field_10593 || block == class_2246.field_27097) {
                // Either block ends as field_27097 with field_12513 at 3, so a field_27097 at
                // level 1 is raised to 3.
                val newState = class_2246.field_27097.method_9564().method_11657(class_2741.field_12513, 3)
                out = setBlockState(world, pos, newState)
            }
            // Refreshes again with the state read back after the change. For the class_3737 path
            // this is the only refresh, because that path bypasses setBlockState.
            if (out && world is class_3218){
                BlockBreaker.justRefreshBugWorkaround(world, pos, world.method_8320(pos))
            }
            return out
        }
        return true

    }

    /**
     * Works in reverse to addWaterAt and has no comp_644 handling. field_10382 becomes
     * field_10124, a class_3737 block is drained, and field_27097 at any level reverts to
     * field_10593. Returns whether anything changed.
     */
    fun removeWaterAt(world: class_1936, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()

        var out = false
        if (state.method_27852(class_2246.field_10382)) {
            val airState = class_2246.field_10124.method_9564()
            setBlockState(world, pos, airState)
            out = true
        } else if (block is class_3737) {
            // Drain water from waterlogged or fluid-drainable blocks
            out = !block.method_9700(null, world, pos, state).method_7960()
        } else if (block == class_2246.field_27097) {
            val newState = class_2246.field_10593.method_9564()
            out = setBlockState(world, pos, newState)
        }

        if (out && world is class_3218){
            BlockBreaker.justRefreshBugWorkaround(world, pos, world.method_8320(pos))
        }
        return out
    }

    /**
     * Only a block hit goes further. The result is success when any branch changed something, and
     * otherwise whatever the superclass returns.
     */
    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        var sucess = false
        val item = user.method_5998(hand)
        val blockHitResult = method_7872(world, user, class_3959.class_242.field_1345)
        if (blockHitResult.method_17783() != class_239.class_240.field_1332) {
            return class_1271.method_22431(item)
        } else {
            val hitState = world.method_8320(blockHitResult.method_17777())
            val wPos = if (canInteract(hitState)) {
                blockHitResult.method_17777()
            }
            else {
                blockHitResult.method_17777().method_10093(blockHitResult.method_17780())
            }
            // Labelled so the flood branch can leave with return@L, which skips the single-block
            // toggle but still reaches the final success check.
            run L@{
                if (user.method_5715()) {
                    // Sneaking beside a full block floods the connected open area instead of a single block
                    val canFloodMultiple = Dirs.loop(Dirs.HEIGHT, wPos).any { (pos) -> world.isFullCube(pos) }
                    if (canFloodMultiple) {
                        val toFill = mutableSetOf(wPos.method_10062())
                        // Runs 17 rounds. Each round expands a snapshot of the set, so positions
                        // added in a round are expanded only in the next one. A position joins
                        // only when it is replaceable or class_3737 and is not ModBlocks.FLOOD.
                        for (i in 0 until 17) {
                            for (next in toFill.toList()) {
                                for ((pos) in Dirs.loop(Dirs.CUBE_ONLY_DOWN, next)) {
                                    if (pos in toFill)
                                        continue
                                    val state = world.method_8320(pos)
                                    if ((state.method_45474() || state.method_26204() is class_3737) && !state.method_27852(ModBlocks.FLOOD.block))
                                        toFill.add(pos)

                                }
                            }
                        }


                        // In a comp_644 dimension the computed region is discarded: SaltBlock.poof
                        // runs at wPos on the server, and the use reports success without placing
                        // water.
                        if (world.method_8597().comp_644()) {
                            if (world is class_3218) {
                                SaltBlock.poof(world, wPos)
                            }

                            return class_1271.method_22427(item)
                        }


                        for (wPos in toFill) {
                            if (!world.method_8316(wPos).method_39360(class_3612.field_15910)) {
                                val res = addWaterAt(world, wPos)
                                sucess = sucess || res
                            }
                        }
                        // Sound and swing play once for the whole flood, and the start position is
                        // written again if it is still replaceable. A non-creative player gets a
                        // 200-tick cooldown when more than 12 positions were gathered, e.g. 13
                        // positions but not 12.
                        if (toFill.isNotEmpty()) {
                            user.method_5783(class_3417.field_14834, 1.0f, 1.0f)
                            val waterState = class_2246.field_10382.method_9564()
                            if (world.method_8320(wPos).method_45474())
                                setBlockState(world, wPos, waterState)
                            user.method_6104(hand)
                            if (!user.method_7337() && toFill.size > 12) {
                                user.method_7357().method_7906(user.method_5998(hand).method_7909(),200)
                            }
                            sucess = true
                        }
                        return@L
                    }
                }

                // Reached when the player is not sneaking or no full cube was found. A sneaking
                // player sees the hint on the overlay, and the single-block toggle still runs.
                if (user.method_5715()) {
                    user.method_7353(class_2561.method_43471("item.desert.bottomless_water_bucket.hint"), true)
                }
                if (blockHitResult.method_17783() == class_239.class_240.field_1332) {
                    val targetState = world.method_8320(wPos)
                    if (canInteract(targetState)) {
                        // Toggles: water is removed when wPos holds field_15910 fluid or is
                        // field_27097 at level 3, and is added otherwise. So a field_27097 at
                        // level 2 gets filled rather than drained.
                        if (world.method_8316(wPos).method_39360(class_3612.field_15910)
                            || targetState.method_27852(class_2246.field_27097) && targetState.method_11654(class_2741.field_12513) == 3) {
                            if (removeWaterAt(world, wPos)) {
                                user.method_5783(class_3417.field_15126, 1.0f, 1.0f)
                                user.method_6104(hand)
                                sucess = true
                            }
                        } else {
                            if (addWaterAt(world, wPos)) {
                                user.method_5783(class_3417.field_14834, 1.0f, 1.0f)
                                user.method_6104(hand)
                                sucess = true
                            }
                        }

                    }
                }
            }
        }
        if (sucess)
            return class_1271.method_22427(item)
        return super.method_7836(world, user, hand)
    }


}

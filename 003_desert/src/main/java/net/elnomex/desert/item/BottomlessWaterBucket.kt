/*
 * Item that adds or removes water at the targeted block without being used up. useOnBlock resolves
 * the target from a raycast. It then either toggles water at that one spot through addWaterAt and
 * removeWaterAt, or, when sneaking near a full cube, flood-fills the space around and below. Both
 * helpers handle replaceable blocks, waterloggable blocks and the two cauldron states. On a server
 * world they call BlockBreaker.justRefreshBugWorkaround around each change. In ultrawarm
 * dimensions no water is ever placed.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1269
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1838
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
import net.elnomex.desert.Desert
import net.elnomex.desert.isFullCube
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.utils.Dirs

class BottomlessWaterBucket(settings: class_1792.class_1793) : class_1792(settings) {
    /**
     * Calls the workaround with the new state before setting it with flags 3. The result is
     * whatever the world's set call reports.
     */
    fun setBlockState(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        if (world is class_3218)
            BlockBreaker.justRefreshBugWorkaround(world, pos, state)
        return world.method_8652(pos, state, 3)
    }

    /**
     * True for blocks the bucket acts on in place. Any other hit targets the neighbour on the hit
     * face instead.
     */
    private fun canInteract(state: class_2680) =
        state.method_45474() || state.method_26204() is class_3737
            || state.method_27852(class_2246.field_10593) || state.method_27852(class_2246.field_27097)

    fun addWaterAt(world: class_1936, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()
        // Water can't be placed in ultrawarm dimensions; lava at the spot hardens instead
        if (world.method_8597().comp_644()) {
            if (world is class_3218)
                SaltBlock.poof(world, pos.method_10074())
            if (world.method_8316(pos).method_39360(class_3612.field_15908))
                world.method_8652(pos, class_2246.field_10540.method_9564(), 3)
            // Reports success even when nothing changed.
            return true
        }
        var out = false
        // A replaceable block becomes a water source and counts as success whatever the set call
        // returned.
        if (state.method_45474()) {
            val newState = class_2246.field_10382.method_9564()
            setBlockState(world, pos, newState)
            out = true
        } else if (block is class_3737) {
            // Waterloggable blocks take still water through their own fill method, which decides
            // success.
            out = block.method_10311(world, pos, state, class_3612.field_15910.method_15785())
        } else if (block === class_2246.field_10593 || block === class_2246.field_27097) {
            // Either cauldron ends up as the filled one at level 3, so a partly filled one is
            // topped up.
            val newState = class_2246.field_27097.method_9564().method_11657(class_2741.field_12513, 3)
            out = setBlockState(world, pos, newState)
        }
        // Refreshes again with the state actually present after the change.
        if (out && world is class_3218) {
            val current = world.method_8320(pos)
            BlockBreaker.justRefreshBugWorkaround(world, pos, current)
        }
        return out
    }

    fun removeWaterAt(world: class_1936, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()
        var out = false
        if (state.method_27852(class_2246.field_10382)) {
            val newState = class_2246.field_10124.method_9564()
            setBlockState(world, pos, newState)
            out = true
        } else if (block is class_3737) {
            // Drains with no player. Success means the drained stack is non-empty.
            out = !block.method_9700(null, world, pos, state).method_7960()
        } else if (block === class_2246.field_27097) {
            // A filled cauldron at any level empties completely.
            val newState = class_2246.field_10593.method_9564()
            out = setBlockState(world, pos, newState)
        }
        if (out && world is class_3218) {
            val current = world.method_8320(pos)
            BlockBreaker.justRefreshBugWorkaround(world, pos, current)
        }
        return out
    }

    override fun method_7884(context: class_1838): class_1269 {
        val world = context.method_8045()
        var pos = context.method_8037()
        val blockHitResult =
            method_7872(world, context.method_8036(), class_3959.class_242.field_1345)
        if (blockHitResult.method_17783() != class_239.class_240.field_1332)
            return class_1269.field_5814
        val hitBlockState = world.method_8320(blockHitResult.method_17777())
        pos =
            if (canInteract(hitBlockState)) blockHitResult.method_17777() else blockHitResult.method_17777()
                .method_10093(blockHitResult.method_17780())
        val player = context.method_8036()
        // Mass fill needs sneaking and some position from Dirs.loop(Dirs.HEIGHT, pos) that is a
        // full cube. Otherwise control falls through to the hint and the single-block toggle.
        if (player != null && player.method_5715()) {
            if (Dirs.loop(Dirs.HEIGHT, pos).any { (pos, _) -> world.isFullCube(pos) }) {
                val toFill = mutableSetOf<class_2338>().apply {
                    add(pos)
                }
                // Spread through replaceable and waterloggable blocks, never upwards
                repeat(17) {
                    // Iterates a snapshot so new positions can be added mid-round. Each of the 17
                    // rounds grows the set by one step, so the reach is at most 17 steps from pos.
                    for (next in toFill.toList()) {
                        for ((pos, _) in Dirs.loop(Dirs.CUBE_ONLY_DOWN, next)) {
                            if (!toFill.contains(pos)) {
                                val state = world.method_8320(pos)
                                if ((state.method_45474() || state.method_26204() is class_3737)
                                    && !state.method_27852(Desert.ModBlocks.FLOOD.block)
                                )
                                    toFill.add(pos)
                            }
                        }
                    }
                }

                // Ultrawarm dimensions get only the effect below the clicked block and a success
                // result, with nothing filled.
                if (world.method_8597().comp_644()) {
                    if (world is class_3218)
                        SaltBlock.poof(world, context.method_8037().method_10074())
                    return class_1269.field_5812
                }

                // Skips positions already holding water, including waterlogged ones.
                for (wPos in toFill) if (!world.method_8316(wPos).method_39360(class_3612.field_15910)) {
                    addWaterAt(world, wPos)
                }

                if (toFill.isNotEmpty()) {
                    context.method_8036()?.method_5783(class_3417.field_14834, 1f, 1f)
                    if (world.method_8320(pos).method_45474())
                        setBlockState(world, pos, class_2246.field_10382.method_9564())
                    context.method_8036()?.method_6104(context.method_20287())
                    // Survival players who filled more than 12 positions get a 200-tick cooldown
                    // on the item in the used hand. Creative players never do.
                    if (context.method_8036()?.method_7337() == false && toFill.size > 12)
                        context.method_8036()!!.method_7357().method_7906(
                            context.method_8036()!!.method_5998(context.method_20287()).method_7909(),
                            200
                        )
                }
                return super.method_7884(context)
            }
        }

        // Sneaking without a full cube nearby shows the hint on the action bar, then still does a
        // normal toggle.
        if (player?.method_5715() == true) {
            player.method_7353(class_2561.method_43471("item.desert.bottomless_water_bucket.hint"), true)
        }
        if (blockHitResult.method_17783() == class_239.class_240.field_1332) {
            val targetState = world.method_8320(pos)

            if (canInteract(targetState)) {
                // Water present or a cauldron at level 3 means remove. Anything else the bucket
                // can act on gets water added, so repeated clicks toggle.
                if (world.method_8316(pos).method_39360(class_3612.field_15910)
                    || targetState.method_27852(class_2246.field_27097) && targetState.method_11654(class_2741.field_12513) == 3
                ) {
                    if (removeWaterAt(world, pos)) {
                        context.method_8036()?.method_5783(class_3417.field_15126, 1f, 1f)
                        context.method_8036()?.method_6104(context.method_20287())
                    }
                } else {
                    if (addWaterAt(world, pos)) {
                        context.method_8036()?.method_5783(class_3417.field_14834, 1f, 1f)
                        context.method_8036()?.method_6104(context.method_20287())
                    }
                }
            }
        }
        return super.method_7884(context)
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        // Both tooltip lines are gray and come before anything the base class adds.
        tooltip.add(class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip").method_27692(class_124.field_1080))
        tooltip.add(class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip2").method_27692(class_124.field_1080))
        super.method_7851(stack, world, tooltip, context)
    }
}

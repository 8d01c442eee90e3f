/*
 * Water bucket item that never empties. A plain use toggles water at the aimed block, and a
 * sneaking use floods a connected region of replaceable or waterloggable positions. use picks a
 * target position, then calls addWaterAt and removeWaterAt, which handle water blocks,
 * waterloggable blocks and cauldrons. Both write blocks through setBlockState, so on the server
 * BlockBreaker is refreshed first. In an ultrawarm dimension no water is ever placed: salt is
 * poofed instead, and lava at the target becomes obsidian.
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
import net.elnomex.desert.libs.libnz.ext.getOrNull
import net.elnomex.desert.libs.libnz.ext.isFullCube
import net.elnomex.desert.libs.libnz.utils.Dirs
import net.elnomex.desert.libs.libnz.utils.discardDir
import net.elnomex.desert.registry.ModBlocks

class BottomlessWaterBucket (settings: class_1792.class_1793) :
    TooltipItem(
        settings,
        listOf(class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip")
            .method_27692(class_124.field_1080),
            class_2561.method_43471("item.desert.bottomless_water_bucket.tooltip2")
            .method_27692(class_124.field_1080)),
    )
{
    /**
     * Flag 3 notifies neighbours and sends the change to clients. The result is whether the world
     * accepted the change.
     */
    fun setBlockState(world: class_1936, pos: class_2338, state: class_2680): Boolean {
        // On the server, let BlockBreaker refresh the position before the block is replaced
        if (world is class_3218) {
            BlockBreaker.justRefreshBugWorkaround(world, pos, state)
        }
        return world.method_8652(pos, state, 3)
    }

    /**
     * These are the blocks the bucket acts on in place: replaceable blocks, waterloggable blocks,
     * empty or water cauldrons, and water. For anything else, use targets the neighbour on the
     * clicked face.
     */
    private fun canInteract(state: class_2680): Boolean {
        return state.method_45474()
                || state.method_26204() is class_3737
                || state.method_27852(class_2246.field_10593)
                || state.method_27852(class_2246.field_27097)
                || state.method_27852(class_2246.field_10382)
    }

    fun addWaterAt(world: class_1936, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()
        // In an ultrawarm dimension the salt under the position is poofed on the server and lava
        // at the position turns to obsidian. The method still returns true, so callers count it as
        // a success.
        if (world.method_8597().comp_644()) {
            if (world is class_3218) {
                val below = pos.method_10074()
                SaltBlock.poof(world, below)
            }
            if (world.method_8316(pos).method_39360(class_3612.field_15908)) {
                world.method_8652(pos, class_2246.field_10540.method_9564(), 3)
            }
            return true
        }

        var out: Boolean = false
        // Replaceable is tested first, so a replaceable block that is also waterloggable gets
        // overwritten by a water block rather than waterlogged.
        if (state.method_45474()) {
            val newState = class_2246.field_10382.method_9564()
            setBlockState(world, pos, newState)
            out = true
        }
        else if (block is class_3737) {
            // The waterloggable block's own fill rule decides whether it accepts water, and its
            // answer becomes the result.
            out = block.method_10311(world, pos, state, class_3612.field_15910.method_15785())
        }
        else if (block == class_2246.field_10593 || block == class_2246.field_27097) {
            // Either kind of cauldron becomes a water cauldron at level 3, so an already full one
            // is simply rewritten.
            val o = class_2246.field_27097.method_9564()
                .method_11657(class_2741.field_12513, 3)
            out = setBlockState(world, pos, o)
        }

        return out
    }

    /**
     * Mirrors addWaterAt: water becomes air, a waterloggable block is drained, and a water
     * cauldron of any level becomes an empty cauldron. Every other block returns false.
     */
    fun removeWaterAt(world: class_1936, pos: class_2338): Boolean {
        val state = world.method_8320(pos)
        val block = state.method_26204()
        var out = false
        if (state.method_27852(class_2246.field_10382)) {
            val newState = class_2246.field_10124.method_9564()
            setBlockState(world, pos, newState)
            out = true
        }
        else if (block is class_3737) {
            // Success depends only on the waterlogged flag read before draining; the drain is
            // attempted either way.
            if (state.getOrNull(class_2741.field_12508) == true) {
                out = true
            }
            block.method_9700(world, pos, state)
        }
        else if (block == class_2246.field_27097) {
            val newState = class_2246.field_10593.method_9564()
            out = setBlockState(world, pos, newState)
        }

        return out
    }

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799> {
        var success: Boolean = false

        val item = user.method_5998(hand)
        // If the ray from the player hits anything other than a block, the use passes without
        // effect.
        val blockHitResult = method_7872(world, user, class_3959.class_242.field_1345)
        if (blockHitResult.method_17783() != class_239.class_240.field_1332) {
            return class_1271.method_22431(item)
        }

        val hitPos = blockHitResult.method_17777()
        val hitState = world.method_8320(hitPos)
        val side = blockHitResult.method_17780()

        // Example: clicking the top of stone targets the block above it, while clicking a
        // waterlogged slab targets the slab itself.
        val wPos = if (this.canInteract(hitState)) hitPos else hitPos.method_10093(side)

        // Flood mode needs sneaking plus at least one full cube among the positions Dirs.HEIGHT
        // yields around the target. Otherwise the use drops to the hint and a normal
        // single-position use.
        if (
            user.method_5715() &&
            discardDir(Dirs.loop(Dirs.HEIGHT, wPos)).any {
                isFullCube(world, it)
            }
        ) {
            // The set starts with the target itself, whether or not it can take water.
            val toFill = mutableSetOf<class_2338>(wPos.method_10062())
            for (i in 0..16) { // spread at most 17 steps from the starting position
                // Looping over a copy lets the set grow during the pass, and each pass adds one
                // more step of neighbours.
                for (next in toFill.toList()) {
                    for (pos2 in discardDir(Dirs.loop(Dirs.CUBE_ONLY_DOWN, next))) {
                        if (!toFill.contains(pos2)) {
                            val state = world.method_8320(pos2)
                            // Only replaceable or waterloggable positions join the set, and flood
                            // blocks are left out, so the fill follows open space and stops at
                            // solid blocks.
                            if (!state.method_45474() && !(state.method_26204() is class_3737)) continue
                            if (!state.method_27852(ModBlocks.FLOOD.block)) {
                                toFill.add(pos2)
                            }
                        }
                    }
                }
            }

            // In an ultrawarm dimension the collected positions go unused; only the salt at the
            // target is poofed.
            if (world.method_8597().comp_644()) {
                if (world is class_3218) {
                    SaltBlock.poof(world, wPos)
                }
                return class_1271.method_22427(item)
            }

            // Positions that already hold water are skipped.
            for (wPos2 in toFill) {
                if (!world.method_8316(wPos2).method_39360(class_3612.field_15910)) {
                    val res = addWaterAt(world, wPos2)
                    success = success || res
                }
            }
            if (toFill.isNotEmpty()) {
                user.method_5783(class_3417.field_14834, 1.0f, 1.0f)
                addWaterAt(world, wPos)
                user.method_6104(hand)
                // Floods of more than 12 positions put the item on a 200-tick cooldown, except for
                // creative players.
                if (!user.method_7337() && toFill.size > 12) {
                    user.method_7357().method_7906(user.method_5998(hand).method_7909(), 200)
                }
                success = true
            }
        }
        else {
            // The hint reaches sneaking players whose target failed the full-cube check.
            if (user.method_5715()) {
                user.method_7353(class_2561.method_43471("item.desert.bottomless_water_bucket.hint"), true)
            }

            if (blockHitResult.method_17783() == class_239.class_240.field_1332) {
                val wState = world.method_8320(wPos)

                if (this.canInteract(wState)) {
                    // A plain use toggles the target: water is removed where the fluid is water,
                    // and added anywhere else. Each case plays its own sound and swings the hand
                    // only on success.
                    if (world.method_8316(wPos).method_39360(class_3612.field_15910)) {
                        if (removeWaterAt(world, wPos)) {
                            user.method_5783(class_3417.field_15126, 1.0f, 1.0f)
                            user.method_6104(hand)
                            success = true
                        }
                    }
                    else if (addWaterAt(world, wPos)) {
                        user.method_5783(class_3417.field_14834, 1.0f, 1.0f)
                        user.method_6104(hand)
                        success = true
                    }
                }
            }
        }

        // When nothing changed, the call falls back to the inherited use.
        if (success) {
            return class_1271.method_22427(item)
        }
        return super.method_7836(world, user, hand)
    }
}

/*
 * Implements a tooltip item that adds or removes fluid at the block the player looks at, without
 * ever emptying. A single use toggles one position through addWaterAt or removeWaterAt. Sneaking
 * next to a full cube instead runs a bounded flood fill and may set a cooldown. When the dimension
 * type's f_63857_ flag is set, every placing path turns into a SaltBlock.poof and places no fluid.
 * Each block write goes through setBlockState, which calls BlockBreaker.justRefreshBugWorkaround
 * first on a server.
 */
package net.elnomex.desert.item

import net.minecraft.ChatFormatting
import net.minecraft.core.BlockPos
import net.minecraft.network.chat.Component
import net.minecraft.server.level.ServerLevel
import net.minecraft.sounds.SoundEvents
import net.minecraft.world.InteractionHand
import net.minecraft.world.InteractionResultHolder
import net.minecraft.world.entity.player.Player
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.level.ClipContext
import net.minecraft.world.level.Level
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.SimpleWaterloggedBlock
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.block.state.properties.BlockStateProperties
import net.minecraft.world.level.material.Fluids
import net.minecraft.world.phys.HitResult
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.getOrNull
import net.elnomex.desert.isFullCube
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs
import net.elnomex.desert.utils.Dirs.loop

class BottomlessWaterBucket(settings: Item.Properties) : TooltipItem(settings, listOf(
        Component.m_237115_("item.desert.bottomless_water_bucket.tooltip").m_130940_(ChatFormatting.GRAY),
        Component.m_237115_("item.desert.bottomless_water_bucket.tooltip2").m_130940_(ChatFormatting.GRAY),
)) {
    /**
     * Writes with flag 3 and returns the write's own result. The workaround runs with the new
     * state before that write, and only on a ServerLevel.
     */
    fun setBlockState(world: LevelAccessor, pos: BlockPos, state: BlockState): Boolean {
        if (world is ServerLevel) {
            BlockBreaker.justRefreshBugWorkaround(world, pos, state)
        }

        return world.m_7731_(pos, state, 3)
    }

    /**
     * This check decides two things in m_7203_: whether the hit block itself is the target or its
     * neighbour on the hit face, and whether the single-use path acts at all.
     */
    private fun canInteract(state: BlockState): Boolean {
        return state.m_247087_() ||
                state.m_60734_() is SimpleWaterloggedBlock ||
                state.m_60713_(Blocks.f_50256_) ||
                state.m_60713_(Blocks.f_152476_) ||
                state.m_60713_(Blocks.f_49990_)
    }

    /**
     * When the dimension flag is set, this returns true without placing the fluid block. On a
     * server it poofs the block below pos, and it turns a Fluids.f_76195_ at pos into the default
     * state of Blocks.f_50080_.
     */
    fun addWaterAt(world: LevelAccessor, pos: BlockPos): Boolean {
        val state = world.m_8055_(pos)
        val block = state.m_60734_()
        var out = false

        if (world.m_6042_().f_63857_()) {
            if (world is ServerLevel) {
                SaltBlock.poof(world, pos.m_7495_())
            }
            if (world.m_6425_(pos).m_192917_(Fluids.f_76195_)) {
                world.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
            }

            return true
        }

        // In this branch out becomes true whatever setBlockState returns. The waterlogged branch
        // and the f_50256_/f_152476_ branch report their actual result instead.
        if (state.m_247087_()) {
            val state = Blocks.f_49990_.m_49966_()
            setBlockState(world, pos, state)

            out = true
        } else if (block is SimpleWaterloggedBlock) {
            out = block.m_7361_(world, pos, state, Fluids.f_76193_.m_76145_());
        } else if (block == Blocks.f_50256_ || block == Blocks.f_152476_) {
            // Both blocks end up as f_152476_ with f_61418_ set to 3.
            val o = Blocks.f_152476_.m_49966_()
                    .m_61124_(BlockStateProperties.f_61418_, 3)
            out = setBlockState(world, pos, o)
        }

        // Reads the state again after the change, so this second refresh sees the new block rather
        // than the one captured at the start.
        if (out && world is ServerLevel) {
            val world1: ServerLevel = world
            val state1 = world.m_8055_(pos)
            BlockBreaker.justRefreshBugWorkaround(world1, pos, state1)
        }

        return out
    }

    /**
     * Reverses addWaterAt: Blocks.f_49990_ becomes f_50016_, a waterlogged block is drained, and
     * f_152476_ at any f_61418_ level goes back to default f_50256_.
     */
    fun removeWaterAt(world: LevelAccessor, pos: BlockPos): Boolean {
        val state = world.m_8055_(pos)
        val block = state.m_60734_()
        var out = false

        if (state.m_60713_(Blocks.f_49990_)) {
            val state = Blocks.f_50016_.m_49966_()
            setBlockState(world, pos, state)

            out = true
        } else if (block is SimpleWaterloggedBlock) {
            try {
                // Called with a null player. Success means m_41619_ is false on the returned
                // stack.
                out = !block.m_142598_(null, world, pos, state).m_41619_()
            } catch (e: NoSuchMethodError) {
                // Fall back to clearing the waterlogged property directly
                val waterlogged = BlockStateProperties.f_61362_
                if (state.getOrNull(waterlogged) == true) {
                    setBlockState(world, pos, state.m_61124_(waterlogged, false))
                    out = true
                }
            }
        } else if (block == Blocks.f_152476_) {
            val state = Blocks.f_50256_.m_49966_()
            out = setBlockState(world, pos, state)
        }

        if (out && world is ServerLevel) {
            val world1: ServerLevel = world
            val state1 = world.m_8055_(pos)
            BlockBreaker.justRefreshBugWorkaround(world1, pos, state1)
        }

        return out
    }

    /**
     * Raycasts SOURCE_ONLY and, when the hit is not a block, returns m_19100_ without acting.
     */
    override fun m_7203_(world: Level, user: Player, hand: InteractionHand): InteractionResultHolder<ItemStack> {
        val item = user.m_21120_(hand)
        var sucess = false

        val blockHitResult = m_41435_(world, user, ClipContext.Fluid.SOURCE_ONLY)
        if (blockHitResult.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19100_(item)
        }

        val state = world.m_8055_(blockHitResult.m_82425_())
        // For example, clicking the side of a block that fails canInteract targets the position
        // next to that face.
        val wPos = if (canInteract(state)) { blockHitResult.m_82425_() } else { blockHitResult.m_82425_().m_121945_(blockHitResult.m_82434_()) }

        // The flood mode needs sneaking and at least one full cube among Dirs.HEIGHT positions
        // around wPos. Otherwise control falls to the single-use branch.
        if (user.m_6144_() && Dirs.HEIGHT.loop(wPos).any { (pos) ->
            world.isFullCube(pos)
        }) {
            val toFill = mutableSetOf(wPos.m_7949_())

            // Spread outward from the target over 17 passes
            for (i in 0 until 17) {
                for (pos in toFill.toList()) {
                    for ((candidate) in Dirs.CUBE_ONLY_DOWN.loop(pos)) {
                        if (!toFill.contains(candidate)) {
                            val state1 = world.m_8055_(candidate)

                            if ((state1.m_247087_() || state1.m_60734_() is SimpleWaterloggedBlock) && !state1.m_60713_(ModBlocks.FLOOD.block)) {
                                toFill.add(candidate)
                            }
                        }
                    }
                }
            }

            // Checked after the set is built, so in such a dimension the whole fill is skipped: it
            // only poofs at wPos and returns m_19090_.
            if (world.m_6042_().f_63857_()) {
                if (world is ServerLevel) {
                    SaltBlock.poof(world, wPos)
                }
                return InteractionResultHolder.m_19090_(item)
            }

            for (pos in toFill) {
                // Positions that already hold Fluids.f_76193_ are skipped.
                if (!world.m_6425_(pos).m_192917_(Fluids.f_76193_)) {
                    val res = addWaterAt(world, pos)
                    sucess = sucess || res
                }
            }

            if (toFill.isNotEmpty()) {
                user.m_5496_(SoundEvents.f_11778_, 1.0f, 1.0f)
                val accessor: LevelAccessor = world
                val state = Blocks.f_49990_.m_49966_()
                // wPos is set directly only if it still passes m_247087_ after the fill loop.
                if (accessor.m_8055_(wPos).m_247087_()) {
                    setBlockState(
                            accessor,
                            wPos,
                            state
                    )
                }
                user.m_6674_(hand)

                if (!user.m_7500_()) {
                    // Only players for whom m_7500_ is false get a cooldown. For example, 13
                    // filled positions give 200, while 12 give 0 and skip the cooldown call.
                    val cooldown = if (toFill.size > 12) {
                        200
                    } else {
                        0
                    }

                    if (cooldown >= 1) {
                        user.m_36335_().m_41524_(user.m_21120_(hand).m_41720_(), cooldown)
                    }
                }


                // Forced to true here, so the item reports m_19090_ even when no addWaterAt call
                // succeeded.
                sucess = true
            }
        } else {
            // Sneaking without a nearby full cube only shows the hint, and the single toggle below
            // still runs.
            if (user.m_6144_()) {
                user.m_5661_(Component.m_237115_("item.desert.bottomless_water_bucket.hint"), true)
            }
            if (blockHitResult.m_6662_() == HitResult.Type.BLOCK) {
                val state = world.m_8055_(wPos)

                if (canInteract(state)) {
                    // Removal is chosen when wPos already holds f_76193_ or is f_152476_ at level
                    // 3. Any other interactable state gets fluid added.
                    if (world.m_6425_(wPos).m_192917_(Fluids.f_76193_)
                        || state.m_60713_(Blocks.f_152476_) && state.m_61143_(BlockStateProperties.f_61418_) == 3) {
                        if (removeWaterAt(world, wPos)) {
                            user.m_5496_(SoundEvents.f_11781_, 1.0f, 1.0f)
                            user.m_6674_(hand)

                            sucess = true
                        }
                    } else {
                        if (addWaterAt(world, wPos)) {
                            user.m_5496_(SoundEvents.f_11778_, 1.0f, 1.0f)
                            user.m_6674_(hand)

                            sucess = true
                        }
                    }
                }
            }
        }

        // When nothing changed, the result is left to the parent item.
        return if (sucess) {
            InteractionResultHolder.m_19090_(item)
        } else {
            super.m_7203_(world, user, hand)
        }
    }
}

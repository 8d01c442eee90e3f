/*
 * Runs a bucket-like item's use through m_7203_. It traces with ClipContext.Fluid.SOURCE_ONLY and
 * aims at the hit block, or at the neighbour on the hit face when canInteract rejects the hit
 * block. It then either runs a bounded flood fill over nearby blocks or toggles one position
 * through addWaterAt or removeWaterAt. The fluid already at that position picks which helper runs.
 * Block writes go through setBlockState, so on a ServerLevel,
 * BlockBreaker.justRefreshBugWorkaround runs before a write and again after any successful change.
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
import net.elnomex.desert.isFullCube
import net.elnomex.desert.block.SaltBlock
import net.elnomex.desert.entity.BlockBreaker
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

class BottomlessWaterBucket(settings: Item.Properties) : TooltipItem(
    settings,
    listOf(
        Component.m_237115_("item.desert.bottomless_water_bucket.tooltip").m_130940_(ChatFormatting.GRAY),
        Component.m_237115_("item.desert.bottomless_water_bucket.tooltip2").m_130940_(ChatFormatting.GRAY)
    )
) {
    /**
     * Returns the result of m_7731_ with flag 3. On a ServerLevel, justRefreshBugWorkaround gets
     * the new state before the write happens.
     */
    fun setBlockState(world: LevelAccessor, pos: BlockPos, state: BlockState) : Boolean {
        if (world is ServerLevel) {
            BlockBreaker.justRefreshBugWorkaround(world, pos, state)
        }
        return world.m_7731_(pos, state, 3)
    }

    /**
     * True for states that pass m_247087_, belong to a SimpleWaterloggedBlock, or are
     * Blocks.f_50256_, f_152476_ or f_49990_. This is the union of the cases that addWaterAt and
     * removeWaterAt handle.
     */
    private fun canInteract(state: BlockState) : Boolean =
        state.m_247087_() ||
            state.m_60734_() is SimpleWaterloggedBlock ||
            state.m_60713_(Blocks.f_50256_) ||
            state.m_60713_(Blocks.f_152476_) ||
            state.m_60713_(Blocks.f_49990_)

    /**
     * Returns true only when a branch reports a change. A state that matches no branch leaves the
     * world untouched and yields false. The first matching branch wins, so a waterloggable state
     * that also passes m_247087_ takes the first path.
     */
    fun addWaterAt(world: LevelAccessor, pos: BlockPos): Boolean {
        val state = world.m_8055_(pos)
        val block = state.m_60734_()

        // water cannot be placed in ultra-warm dimensions
        if (world.m_6042_().f_63857_()) {
            if (world is ServerLevel) {
                // SaltBlock.poof runs on the block below pos. The method then reports true even
                // though no water was placed, so callers still play a sound and swing.
                SaltBlock.poof(world, pos.m_7495_())
            }
            if (world.m_6425_(pos).m_192917_(Fluids.f_76195_))
                world.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3)
            return true
        }

        var out = false
        when {
            state.m_247087_() -> {
                setBlockState(world, pos, Blocks.f_49990_.m_49966_())
                out = true
            }

            // Here the block's own m_7361_ decides, and its boolean becomes the result without
            // going through setBlockState.
            block is SimpleWaterloggedBlock -> {
                out = block.m_7361_(
                    world,
                    pos,
                    state,
                    Fluids.f_76193_.m_76145_()
                )
            }

            block == Blocks.f_50256_ || block == Blocks.f_152476_ -> {
                // Both f_50256_ and an existing f_152476_ end up as f_152476_ with f_61418_ set to
                // 3.
                val new = Blocks.f_152476_.m_49966_().m_61124_(BlockStateProperties.f_61418_, 3)
                out = setBlockState(world, pos, new)
            }
        }

        // Refreshes a second time with the state read back after the change. This also covers the
        // m_7361_ branch, which skipped setBlockState.
        if (out && world is ServerLevel) {
            BlockBreaker.justRefreshBugWorkaround(world, pos, world.m_8055_(pos))
        }

        return out
    }

    /**
     * Reverses addWaterAt: f_49990_ becomes the default state of f_50016_, and f_152476_ goes back
     * to f_50256_. The f_49990_ branch reports true whatever setBlockState returns.
     */
    fun removeWaterAt(world: LevelAccessor, pos: BlockPos) : Boolean {
        val state = world.m_8055_(pos)
        val block = state.m_60734_()

        var out = false
        when {
            state.m_60713_(Blocks.f_49990_) -> {
                setBlockState(world, pos, Blocks.f_50016_.m_49966_())
                out = true
            }

            block is SimpleWaterloggedBlock -> {
                // m_142598_ gets null as its first argument. The change counts as made only if the
                // returned stack is not m_41619_.
                out = !block.m_142598_(null, world, pos, state).m_41619_()
            }

            block == Blocks.f_152476_ -> {
                out = setBlockState(world, pos, Blocks.f_50256_.m_49966_())
            }
        }

        if (out && world is ServerLevel) {
            BlockBreaker.justRefreshBugWorkaround(world, pos, world.m_8055_(pos))
        }

        return out
    }

    override fun m_7203_(
        world: Level,
        user: Player,
        hand: InteractionHand
    ): InteractionResultHolder<ItemStack> {
        val world1 = world
        val player = user
        val item = player.m_21120_(hand)
        var sucess = false

        // With SOURCE_ONLY the trace stops only at source fluids, so a flowing fluid is passed
        // through to whatever lies behind it.
        val blockHitResult = m_41435_(
            world1, player,
            ClipContext.Fluid.SOURCE_ONLY
        )

        // A result that is not a block hit returns m_19100_ with the stack unchanged and skips the
        // fallback to super.
        if (blockHitResult.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19100_(item)
        }

        val state = world1.m_8055_(blockHitResult.m_82425_())
        // For example, when the block hit on its top face fails canInteract, wPos becomes the
        // block above it, taken from m_121945_ with the hit direction.
        val wPos = if (canInteract(state)) blockHitResult.m_82425_()
                   else blockHitResult.m_82425_().m_121945_(blockHitResult.m_82434_())

        run {
            // The bulk path needs player.m_6144_() and at least one position from
            // Dirs.loop(Dirs.HEIGHT, wPos) that isFullCube accepts. Otherwise control falls
            // through to the single-position code.
            if (player.m_6144_() &&
                Dirs.loop(Dirs.HEIGHT, wPos).any { (pos, _) -> isFullCube(world1, pos) }) {
                // flood-fill the connected replaceable or waterloggable blocks
                val toFill = mutableSetOf(wPos.m_7949_())
                // Each of the 17 rounds grows the set by one Dirs.CUBE_ONLY_DOWN step from every
                // member. It iterates a copied list so that additions wait for the next round,
                // which caps the reach from wPos at 17 steps.
                repeat(16 + 1) {
                    toFill.toList().forEach { next ->
                        Dirs.loop(Dirs.CUBE_ONLY_DOWN, next).forEach {
                            val (pos) = it
                            if (!toFill.contains(pos)) {
                                val state = world1.m_8055_(pos)
                                // Only states that pass m_247087_ or are SimpleWaterloggedBlock
                                // qualify. ModBlocks.FLOOD.block is excluded, so the fill does not
                                // spread into or through it.
                                if ((state.m_247087_() ||
                                            state.m_60734_() is SimpleWaterloggedBlock) &&
                                    !state.m_60713_(ModBlocks.FLOOD.block)) {
                                    toFill.add(pos)
                                }
                            }
                        }
                    }
                }

                // When the f_63857_ check is true, the collected set is discarded, SaltBlock.poof
                // runs at wPos, and the use still returns m_19090_.
                if (world1.m_6042_().f_63857_()) {
                    if (world1 is ServerLevel) {
                        SaltBlock.poof(world1, wPos)
                    }
                    return InteractionResultHolder.m_19090_(item)
                }

                // Positions already holding Fluids.f_76193_ are skipped. sucess records whether
                // any addWaterAt call reported a change. The lambda's wPos shadows the outer one.
                toFill.forEach { wPos ->
                    if (!world1.m_6425_(wPos).m_192917_(Fluids.f_76193_)) {
                        val res = addWaterAt(world1, wPos)
                        sucess = sucess || res
                    }
                }

                // toFill always starts with wPos, so this block runs on every bulk use. It writes
                // f_49990_ at wPos directly and marks success whatever the addWaterAt results
                // were.
                if (toFill.isNotEmpty()) {
                    player.m_5496_(SoundEvents.f_11778_, 1.0f, 1.0f)
                    setBlockState(world1, wPos, Blocks.f_49990_.m_49966_())
                    player.m_6674_(hand)
                    // Fills of 13 or more positions pass the held item and 200 to m_41524_, unless
                    // m_7500_ is true for the player.
                    if (!player.m_7500_() && toFill.size > 12) {
                        player.m_36335_()
                            .m_41524_(player.m_21120_(hand).m_41720_(), 200)
                    }
                    sucess = true
                }
                return@run
            }

            if (player.m_6144_()) {
                // This is reached only after the bulk condition failed while m_6144_ is still
                // true.
                player.m_5661_(Component.m_237115_("item.desert.bottomless_water_bucket.hint"), true)
            }

            if (blockHitResult.m_6662_() == HitResult.Type.BLOCK) {
                val state = world1.m_8055_(wPos)
                // canInteract is checked again at wPos. If wPos is the neighbour and it is
                // rejected as well, nothing changes.
                if (!canInteract(state)) {
                    return@run
                }
                // The fluid at wPos decides the direction: a match with Fluids.f_76193_ removes,
                // anything else adds. A sound and swing follow only a reported change.
                if (world1.m_6425_(wPos).m_192917_(Fluids.f_76193_)) {
                    if (removeWaterAt(world1, wPos)) {
                        player.m_5496_(SoundEvents.f_11781_, 1.0f, 1.0f)
                        player.m_6674_(hand)
                        sucess = true
                    }
                } else {
                    if (addWaterAt(world1, wPos)) {
                        player.m_5496_(SoundEvents.f_11778_, 1.0f, 1.0f)
                        player.m_6674_(hand)
                        sucess = true
                    }
                }
            }
        }
        if (sucess) {
            return InteractionResultHolder.m_19090_(item)
        } else {
            // When nothing changed, the result comes from the parent m_7203_ as it is.
            return super.m_7203_(world1, user, hand)
        }
    }
}

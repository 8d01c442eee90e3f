/*
 * Supplies an overridable block-use callback that receives the state, level, position, player,
 * hand and hit result, and returns false on every call unless an implementer overrides it.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.core.BlockPos
import net.minecraft.world.InteractionHand
import net.minecraft.world.entity.player.Player
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.phys.BlockHitResult

interface BlockCompat {
    fun onUseCompat(
        state: BlockState,
        world: Level,
        pos: BlockPos,
        player: Player,
        hand: InteractionHand,
        hit: BlockHitResult
    ) =
        false
}

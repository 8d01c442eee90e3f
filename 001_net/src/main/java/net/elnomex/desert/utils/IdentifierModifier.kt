/*
 * Turns a block state into a replacement: the edit function gets the state and its registry id and
 * returns candidate ids. Each non-null id is looked up and given the original's matching
 * properties, and the first non-air result wins, else air.
 */
package net.elnomex.desert.utils

import net.minecraft.core.registries.BuiltInRegistries
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.state.BlockState
import java.util.function.BiFunction

class IdentifierModifier (edit: BiFunction<BlockState, ResourceLocation, List<ResourceLocation?>>) : CachedFn<BlockState, BlockState>({ block ->
    val id = edit.apply(block, BuiltInRegistries.BLOCK.getKey(block.block))

    val destination = id.filterNotNull().map {
        (BuiltInRegistries.BLOCK.get(it) as Block).withPropertiesOf(block)
    }

    destination.firstOrNull { !it.isAir } ?: Blocks.AIR.defaultBlockState()
}) {
    fun applyToBlock(state: BlockState): BlockState? {
        val ret = this.apply(state)
        // Compares blocks rather than states, so a change to properties alone also returns null.
        if (ret.block != Blocks.AIR && ret.block != state.block) {
            return ret
        }
        return null
    }
}

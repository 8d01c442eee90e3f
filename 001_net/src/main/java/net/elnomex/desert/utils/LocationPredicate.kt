/*
 * Tests a world position; the biome arrives as a Lazy, computed only if read, and TRUE accepts
 * every location.
 */
package net.elnomex.desert.utils

import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.world.level.Level
import net.minecraft.world.level.biome.Biome

fun interface LocationPredicate {
    fun test(world: Level, pos: BlockPos, biome: Lazy<Holder<Biome>>) : Boolean

    companion object {
        val TRUE = LocationPredicate { _, _, _ -> true }
    }
}

/*
 * A per-thread cache, split by level, of one biome per chunk column, keyed by the packed chunk
 * position. Because the WeakHashMap holds its level keys weakly, a map can be dropped once its
 * level is no longer referenced. The lookup steps upward and caches the first biome without the
 * REMOVE, C_DESERT or CAVES tags.
 */
package net.elnomex.desert.utils

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap

import java.util.WeakHashMap

import net.minecraft.core.BlockPos
import net.minecraft.core.Holder
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.biome.Biome
import net.elnomex.desert.ModTags

object BiomeCache {
    private val cache = ThreadLocal.withInitial { WeakHashMap<LevelReader, Long2ObjectLinkedOpenHashMap<Holder<Biome>>>() }
    private const val MAX_MAP_SIZE = 250

    private fun cleanup(world: LevelReader) {
        val map = cache.get().getOrPut(world) { Long2ObjectLinkedOpenHashMap() }
        // The linked map keeps insertion order, so removeFirst drops the oldest entries. Example:
        // a size of 260 removes 260 - 250 + 32 = 42 entries, leaving 218.
        if (map.size > MAX_MAP_SIZE) for (i in 0 until (map.size - MAX_MAP_SIZE + 32)) map.removeFirst()
    }

    /**
     * Gets the biome at the chunk. It will travel Y+ to find the biome, due to
     * the fact that cave biomes exist and have random chunks.
     */
    fun getSurfaceChunkBiome(world: LevelReader, pos: BlockPos): Holder<Biome> {
        val map = cache.get().getOrPut(world) { Long2ObjectLinkedOpenHashMap() }
        // Y is not part of the key, so the first query's height decides the result for the whole
        // column.
        val cposL = ChunkPos(pos).m_45588_()
        val cached = map[cposL]
        if (cached != null) return cached
        var pos2: BlockPos = pos.m_122032_()
        var biome: Holder<Biome>
        // The loop samples at least once. If it reaches m_151558_, the last sampled biome is
        // cached even when it carries one of the tags.
        do {
            biome = world.m_204166_(pos2)
            pos2 = pos2.m_6630_(16)
        } while (pos2.m_123342_() < world.m_151558_() && (biome.m_203656_(ModTags.Biomes.REMOVE) || biome.m_203656_(ModTags.Biomes.C_DESERT) || biome.m_203656_(ModTags.Biomes.CAVES)))
        // Trimming runs before the insert, so the map can hold up to 251 entries until the next
        // miss.
        cleanup(world)
        map[cposL] = biome
        return biome
    }
}

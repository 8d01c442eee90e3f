/*
 * Caches one biome per chunk for each thread and world, found by climbing up from a position, so
 * every block in a chunk shares one lookup. The world keys sit in a WeakHashMap, and each
 * per-world map keeps insertion order so cleanup evicts the oldest chunks first.
 */
package net.elnomex.desert.utils

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap
import java.util.WeakHashMap
import net.minecraft.class_1923
import net.minecraft.class_1959
import net.minecraft.class_2338
import net.minecraft.class_4538
import net.minecraft.class_6880
import net.elnomex.desert.ModTags

object BiomeCache {
    private val cache: ThreadLocal<WeakHashMap<class_4538, Long2ObjectLinkedOpenHashMap<class_6880<class_1959>>>>
        = ThreadLocal.withInitial { WeakHashMap() }

    private const val MAX_MAP_SIZE = 260

    private fun cleanup(world: class_4538) {
        val map = cache.get().getOrPut(world) { Long2ObjectLinkedOpenHashMap() }
        // With 261 entries, 261 - 260 + 32 = 33 are removed, leaving 228.
        if (map.size > MAX_MAP_SIZE) {
            // Drop the oldest entries, plus some slack
            repeat(map.size - MAX_MAP_SIZE + 32) { map.removeFirst() }
        }
    }

    fun getSurfaceChunkBiome(world: class_4538, pos: class_2338) : class_6880<class_1959> {
        val map = cache.get().getOrPut(world) { Long2ObjectLinkedOpenHashMap() }

        val cposL = class_1923(pos).method_8324()
        // A hit returns at once, so the climb below runs once per chunk until that chunk is
        // evicted.
        map[cposL]?.let { return it }

        // Go up 16 blocks at a time while the biome is in the tag and below the top
        var pos2: class_2338 = pos.method_25503()
        var biome : class_6880<class_1959>
        // The loop runs at least once, so the start position's biome is returned if it is not in
        // the tag; otherwise the last biome sampled is returned.
        do {
            biome = world.method_23753(pos2)
            pos2 = pos2.method_10086(16)
        } while (pos2.method_10264() < world.method_31600() &&
            biome.method_40220(ModTags.Biomes.INTERNAL_REMOVE_OR_C_DESERT_OR_CAVES))

        // Cleanup runs before the put, so the map can hold MAX_MAP_SIZE + 1 entries until the next
        // miss.
        cleanup(world)
        map[cposL] = biome

        return biome
    }
}

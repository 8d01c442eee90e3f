/*
 * Keeps a mutable list of chunk positions as world saved data. m_7176_ writes the list into an NBT
 * tag under FORCED_CHUNKS_KEY, and load reads the same key back as a long array, turning each long
 * into a ChunkPos.
 */
package net.elnomex.desert.desert

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.ChunkPos
import net.minecraft.world.level.saveddata.SavedData

class DesertSavedData() : SavedData() {
    var tickerForcedChunks: MutableList<ChunkPos> = mutableListOf()

    override fun m_7176_(nbt: CompoundTag): CompoundTag {
        return with(nbt) {
            this.m_128428_(FORCED_CHUNKS_KEY, tickerForcedChunks.map { it.m_45588_() })
            nbt
        }
    }

    companion object {
        const val FORCED_CHUNKS_KEY = "tickerForcedChunks"

        fun load(nbt: CompoundTag): DesertSavedData {
            val out = DesertSavedData()
            // 12 is the NBT tag type id of a long array
            if (nbt.m_128425_(FORCED_CHUNKS_KEY, 12)) {
                val ls = nbt.m_128467_(FORCED_CHUNKS_KEY)
                out.tickerForcedChunks = ls.map { ChunkPos(it) }.toMutableList()
            }
            // If the key is absent or holds a different tag type, the returned object keeps its
            // empty list rather than failing.
            return out
        }
    }
}

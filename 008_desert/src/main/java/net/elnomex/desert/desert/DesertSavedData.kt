/*
 * Persists the chunk positions in tickerForcedChunks as world data. method_75 writes them as one
 * long array under FORCED_CHUNKS_KEY, and load rebuilds the list from it.
 */
package net.elnomex.desert.desert

import net.minecraft.class_18
import net.minecraft.class_1923
import net.minecraft.class_2487
import net.minecraft.class_7225

class DesertSavedData : class_18() {
  var tickerForcedChunks: MutableList<class_1923> = mutableListOf()

  override fun method_75(nbt: class_2487, registryLookup: class_7225.class_7874): class_2487 {
    nbt.method_10538(FORCED_CHUNKS_KEY, tickerForcedChunks.map(class_1923::method_8324))
    return nbt
  }

  companion object {
    const val FORCED_CHUNKS_KEY = "tickerForcedChunks"

    /**
     * If the key is missing or holds another tag type, the list stays empty.
     */
    fun load(nbt: class_2487, registryLookup: class_7225.class_7874): DesertSavedData {
      return DesertSavedData().apply {
        // 12 is the long array tag type
        if (nbt.method_10573(FORCED_CHUNKS_KEY, 12)) {
          tickerForcedChunks = nbt.method_10565(FORCED_CHUNKS_KEY).map { class_1923(it) }.toMutableList()
        }
      }
    }
  }
}

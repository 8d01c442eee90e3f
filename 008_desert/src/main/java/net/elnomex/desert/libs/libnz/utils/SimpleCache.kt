/*
 * A bounded cache over an insertion-ordered map that evicts the earliest inserted entries.
 * Eviction runs only before writes: once size exceeds maxLen, up to cleanCount entries are
 * dropped. With maxLen 3 and cleanCount 1, the map reaches 4 and stays there.
 */
package net.elnomex.desert.libs.libnz.utils

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap

class SimpleCache<K, V>(val maxLen: Int, val cleanCount: Int = 1) {
    private val map = Object2ObjectLinkedOpenHashMap<K, V>()
    fun tryClean() {
        if (this.map.size > maxLen)
            for (i in 0 until map.size.coerceAtMost(this.cleanCount))
                map.removeFirst()
    }
    val size: Int
        get() = this.map.size

    /**
     * Reads do not move entries, so eviction follows insertion order, not recent use.
     */
    operator fun get(key: K): V? {
        return this.map[key]
    }

    fun getOrPut(key: K, default: () -> V): V {
        return this.map.getOrPut(key) {
            // Runs only on a miss, before default() computes the new value.
            this.tryClean()
            default()
        }
    }

    operator fun set(key: K, value: V) {
        this.tryClean()
        this.map[key] = value
    }

    fun contains(key: K): Boolean {
        return this.map.containsKey(key)
    }

    fun remove(key: K): V? {
        return this.map.remove(key)
    }

    fun clear() = this.map.clear()

    fun containsKey(key: K): Boolean = this.contains(key)
}

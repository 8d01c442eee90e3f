/*
 * Keeps a bounded, insertion-ordered cache over a linked hash map. Inserts through set or getOrPut
 * first evict up to cleanCount of the oldest entries, but only once size exceeds maxLen. For
 * example, with maxLen 2 and cleanCount 1, a third insert grows the map to 3, and a fourth insert
 * evicts the oldest entry first. Reads never reorder entries, so eviction follows insertion order,
 * not use.
 */
package net.elnomex.desert.libs.libnz.utils

import com.google.common.collect.Iterables
import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap
import org.jetbrains.annotations.CheckReturnValue

class SimpleCache<K, V>(val maxLen: Int, val cleanCount: Int = 1) {
    private val map = Object2ObjectLinkedOpenHashMap<K, V>()

    companion object {
        // Probes once whether sequencedKeySet exists and supports removeAll; any Throwable, such
        // as a missing method, selects the removeFirst fallback.
        private val HAS_SEQUENCED_KEY_SET = run {
            try {

                val map = Object2ObjectLinkedOpenHashMap<String, String>()
                map["A"] = "B"
                map.sequencedKeySet()

                map.sequencedKeySet().removeAll(map.keys)


                true
            } catch (e: Throwable){
                false
            }
        }
    }

    fun tryClean(){
        if(map.size > maxLen){
            if(HAS_SEQUENCED_KEY_SET) {
                val toDelete = Iterables.limit(map.sequencedKeySet(), cleanCount).toSet()
                map.sequencedKeySet().removeAll(toDelete)
            } else {
                // Removes at most cleanCount entries and never more than the map holds.
                for(i in 0 until map.size.coerceAtMost(cleanCount)) {
                    map.removeFirst()
                }
            }
        }
    }

    val size get() = map.size

    @CheckReturnValue
    operator fun get(key: K): V? = map[key]

    /**
     * A stored null counts as absent, so default runs again for that key.
     */
    fun getOrPut(key: K, default: () -> V): V {
        return map[key] ?: run {
            tryClean()
            default().also { map[key] = it }
        }
    }
    /**
     * Always evaluates default. If the key exists, require throws IllegalArgumentException unless
     * the values are equal. Unlike getOrPut, it never calls tryClean, so the map can grow past
     * maxLen.
     */
    fun getOrPutAssertEq(key: K, default: () -> V): V {
        val expected = default()
        if(map.containsKey(key))
        {
            require(expected == map[key]) { "Cached value not equals : expected=$expected ; actual = ${map[key]} ; key = $key"}
        }else {
            map[key] = expected
        }

        return expected
    }

    operator fun set(key: K, value: V) {
        tryClean()
        map[key] = value
    }

    operator fun contains(key: K): Boolean = map.containsKey(key)
    fun containsKey(key: K): Boolean = map.containsKey(key)

    fun remove(key: K) = map.remove(key)
    fun clear() =
        map.clear()
}

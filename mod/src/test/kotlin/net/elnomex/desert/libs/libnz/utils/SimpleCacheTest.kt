/*
 * Checks SimpleCache. Once it is full, the oldest entries are evicted first, and getOrPut runs its
 * function only when the key is missing.
 */
package net.elnomex.desert.libs.libnz.utils

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SimpleCacheTest {
    @Test
    fun evictsTheOldestEntriesFirst() {
        val cache = SimpleCache<String, Int>(2)
        // With capacity 2, inserting five keys in order leaves only the last two, d = 3 and e = 4.
        listOf("a", "b", "c", "d", "e").forEachIndexed { i, k -> cache[k] = i }
        assertFalse(cache.contains("a"))
        assertFalse(cache.contains("b"))
        assertEquals(3, cache["d"])
        assertEquals(4, cache["e"])
    }

    @Test
    fun getOrPutComputesOnlyMissingValues() {
        val cache = SimpleCache<String, Int>(4)
        var computed = 0
        assertEquals(1, cache.getOrPut("a") { ++computed })
        // The second call finds "a" cached, so the function does not run and computed stays at 1.
        assertEquals(1, cache.getOrPut("a") { ++computed })
        assertEquals(1, computed)
        assertTrue(cache.contains("a"))
    }
}

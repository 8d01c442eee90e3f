package net.elnomex.desert.registry

import kotlin.comparisons.compareValues

/**
 * Compares two map entries by their Int value.
 * Sorts entries in descending order of their count.
 */
class ModCommandsBlameItemsInlinedSortedByDescendingClosure : Comparator<Map.Entry<*, Int>> {
    override fun compare(a: Map.Entry<*, Int>, b: Map.Entry<*, Int>): Int
    {
        return compareValues(b.value, a.value)
    }
}

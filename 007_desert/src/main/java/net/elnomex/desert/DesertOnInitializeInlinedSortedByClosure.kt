/*
 * Orders pairs only by the method_29177 value of each pair's second element, with compareValues
 * putting nulls first.
 */
package net.elnomex.desert

import net.minecraft.class_5321

class DesertOnInitializeInlinedSortedByClosure<T> : Comparator<Pair<*, class_5321<*>>> {
    override fun compare(a: Pair<*, class_5321<*>>,
                         b: Pair<*, class_5321<*>>): Int {
        return compareValues(a.second.method_29177(), b.second.method_29177())
    }
}

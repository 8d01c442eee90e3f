/*
 * Passes each class_2680 and its identifier from class_7923.field_41175 to the edit function, then
 * turns the returned identifiers into candidates and keeps the first that fails method_26215.
 */
package net.elnomex.desert.libs.libnz.utils

import java.util.function.BiFunction
import net.minecraft.class_2246
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_7923

class IdentifierModifier(edit: BiFunction<class_2680, class_2960, List<class_2960>>): CachedFn<class_2680, class_2680>({ block ->
    val id = edit.apply(block, class_7923.field_41175.method_10221(block.method_26204()))
    /**
     * Null identifiers are dropped, and method_34725 copies data from the input block onto each
     * looked-up candidate.
     */
    val destination = id.filterNotNull().map { id -> class_7923.field_41175.method_10223(id).method_34725(block) }
    /**
     * An empty list, or candidates that all pass method_26215, yields
     * class_2246.field_10124.method_9564().
     */
    destination.firstOrNull { !it.method_26215() } ?: class_2246.field_10124.method_9564()
}) {
    fun applyToBlock(state: class_2680): class_2680? {
        val ret = this.apply(state)
        // Null means no change: the result's method_26204 is class_2246.field_10124 or the same as
        // the input's.
        return if (ret.method_26204() != class_2246.field_10124 && ret.method_26204() != state.method_26204()) {
            return ret
        } else null
    }
}

/*
 * Maps a block state to a replacement state and memoises the result through CachedFn. edit
 * proposes candidate ids for the state's block, and each non-null id is turned into a state with
 * method_34725. The first candidate for which method_26215 is false and whose block differs wins;
 * otherwise the default state of class_2246.field_10124 is used.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2246
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_7923
import java.util.function.BiFunction

class IdentifierModifier(
    edit: BiFunction<class_2680, class_2960, List<class_2960?>>
) : CachedFn<class_2680, class_2680>({ block ->
    val id =
        edit.apply(block, class_7923.field_41175.method_10221(block.method_26204()))
    val candidates = id.filterNotNull().map { class_7923.field_41175.method_10223(it).method_34725(block) }

    candidates.firstOrNull { !it.method_26215() && it.method_26204() != block.method_26204() } ?: class_2246.field_10124.method_9564()
}) {
    // Returns null when the mapped block is field_10124 or equals the input's own block, so null
    // means "no change".
    infix fun applyToBlock(state: class_2680): class_2680? {
        val ret = this.apply(state)
        if (ret.method_26204() == class_2246.field_10124 || ret.method_26204() == state.method_26204()) return null

        return ret
    }
}

/*
 * Defines RegBlocks, a Reg of class_2248 that passes its namespace up to Reg, and EntryPair, which
 * wraps a Pair of a class_2248 subtype and a class_1792 and exposes each half under two names.
 */
package net.elnomex.desert.libs.libnz.reg

import net.minecraft.class_1792
import net.minecraft.class_2248

abstract class RegBlocks
(
    namespace: String,
) : Reg<class_2248>(namespace) {

    data class EntryPair<B : class_2248>(private val pair: Pair<B, class_1792>) {

        val first: B
            get() = pair.first

        val second: class_1792
            get() = pair.second

        val block: B
            get() = pair.first

        val item: class_1792
            get() = pair.second

        /**
         * Calls method_9564 on the wrapped block each time it is read; the result is not stored.
         */
        val defaultState
            get() = pair.first.method_9564()

        fun asPair(): Pair<B, class_1792> {
            return pair
        }

    }
}

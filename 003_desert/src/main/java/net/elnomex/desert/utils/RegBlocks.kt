package net.elnomex.desert.utils

import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_2248
import net.elnomex.desert.Desert

abstract class RegBlocks
(
    namespace: String,
) : Reg<class_2248>(namespace) {

    fun <B : class_2248> blockItem(block: B, id: String): EntryPair<B> {
        Desert.ModBlocks.register(block, id)
        return EntryPair(Pair(
            block,
            Desert.ModItems.register(
                class_1747(block, class_1792.class_1793()), id
            )
        ))
    }

    data class EntryPair<B : class_2248>(private val pair: Pair<B, class_1792>) {

        val first: B
            get() = pair.first

        val second: class_1792
            get() = pair.second

        val block: B
            get() = pair.first

        val item: class_1792
            get() = pair.second

        val defaultState
            get() = pair.first.method_9564()

        fun asPair(): Pair<B, class_1792> {
            return pair
        }

    }
}

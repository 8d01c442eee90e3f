/*
 * Registers a block together with a matching block item under one id and returns both as an
 * EntryPair, whose accessors give the block, the item and the block's default state.
 */
package net.elnomex.desert.utils

import net.minecraft.world.item.BlockItem
import net.minecraft.world.item.Item
import net.minecraft.world.level.block.Block
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.registry.ModItems

abstract class RegBlocks(namespace: String): Reg<Block>(namespace) {
    /**
     * The block is registered through ModBlocks rather than this instance, and the item, with
     * default properties, through ModItems, both under the same id.
     */
    open fun<B: Block> blockItem(block: B, id: String): EntryPair<B> {
        ModBlocks.register(block, id)
        return EntryPair(
            block to ModItems.register(
                BlockItem(block, Item.Properties()),
                id
            )
        )
    }

    data class EntryPair<B: Block>(
        private val pair: Pair<B, Item>
    ) {
        /**
         * first and block, and second and item, are the same values under two names.
         */
        val first get() = pair.first
        val second get() = pair.second

        val block get() = pair.first
        val item get() = pair.second

        val defaultState get() = pair.first.m_49966_()

        fun asPair(): Pair<B, Item> = pair
    }
}

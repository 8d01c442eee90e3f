/*
 * Fills block tags during data generation from the datagen entry lists, the mod block registry and
 * the desert sand set. Each tag builder comes from getOrCreateTagBuilder, and each list is walked
 * in order, adding each entry's block. The wall, slab and stair tags each combine two lists,
 * matching the lists that the recipe provider walks for the same block types.
 */
package net.elnomex.desert.datagen

import java.util.concurrent.CompletableFuture

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider
import net.minecraft.core.HolderLookup
import net.minecraft.tags.BlockTags
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks

internal class DesertBlockTagsProvider(output: FabricDataOutput, registriesFuture: CompletableFuture<HolderLookup.Provider>) : FabricTagProvider.BlockTagProvider(output, registriesFuture) {
    override fun m_6577_(arg: HolderLookup.Provider) {
        getOrCreateTagBuilder(BlockTags.f_13039_).apply {
            DatagenEntries.FENCES.forEach { add(it.block.block) }
        }
        getOrCreateTagBuilder(BlockTags.f_13032_).apply {
            (DatagenEntries.WALLS + listOf(ModBlocks.ORANGE_SANDSTONE_WALL.asBlockVariant())).forEach { add(it.block.block) }
        }
        getOrCreateTagBuilder(BlockTags.f_13031_).apply {
            (DatagenEntries.SLABS + DatagenEntries.COLORED_SLABS).forEach { add(it.block.block) }
        }
        getOrCreateTagBuilder(BlockTags.f_13030_).apply {
            (DatagenEntries.STAIRS + DatagenEntries.COLORED_STAIRS).forEach { add(it.block.block) }
        }
        // Blocks whose states are all replaceable go into the replaceable and replaceable-by-trees tags
        val replaceableTagsBuilder = getOrCreateTagBuilder(BlockTags.f_278394_)
        val replaceableByTreesTagsBuilder = getOrCreateTagBuilder(BlockTags.f_278411_)
        for (pair in ModBlocks.values) {
            val props = pair.second.m_49965_().m_61056_()
                .map { it.m_247087_() }
            // all() is true for an empty list, so a block with no listed states would also be
            // tagged.
            if (props.all { it }) {
                replaceableTagsBuilder.add(pair.second)
                replaceableByTreesTagsBuilder.add(pair.second)
            }
        }

        getOrCreateTagBuilder(ModTags.DESERT_SAND).apply {
            DesertSand.desertSandBlocks.value.forEach { add(it) }
        }
    }
}

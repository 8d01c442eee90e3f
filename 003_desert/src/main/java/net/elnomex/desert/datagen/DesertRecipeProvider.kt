/*
 * Generates shaped crafting recipes for every stairs, slab and wall variant listed in
 * DatagenEntries, apart from the jujubier log wall. Each variant's base block is found by removing
 * the type suffix from the variant's id path. Each private helper builds a 3x3 pattern whose 'b'
 * cells take the base item, sets an output count, and attaches a criterion built from that base
 * item. method_10419 runs the three loops and hands each finished builder to the exporter.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricRecipeProvider
import net.minecraft.class_1935
import net.minecraft.class_2447
import net.minecraft.class_7800
import net.minecraft.class_8790
import net.elnomex.desert.Desert
import net.elnomex.desert.datagen.DatagenEntries.SLABS
import net.elnomex.desert.datagen.DatagenEntries.STAIRS
import net.elnomex.desert.datagen.DatagenEntries.WALLS
import net.elnomex.desert.datagen.DatagenEntries.getId
import net.elnomex.desert.datagen.DatagenEntries.getItem
import net.elnomex.desert.withModifiedPath

class DesertRecipeProvider(output: FabricDataOutput) : FabricRecipeProvider(output) {
    private fun createStairsRecipe(
        stairsItem: class_1935,
        blockItem: class_1935
    ): class_2447 {
        // The pattern holds 1+2+3 = 6 base items and yields 4 stairs.
        return class_2447.method_10436(class_7800.field_40634, stairsItem, 4)
            .method_10439("b  ")
            .method_10439("bb ")
            .method_10439("bbb")
            .method_10434('b', blockItem)
            .method_10429(method_32807(blockItem), method_10426(blockItem))
    }

    private fun createSlabRecipe(
        slabItem: class_1935,
        blockItem: class_1935
    ): class_2447 {
        // Only the bottom row is filled, so 3 base items yield 6 slabs.
        return class_2447.method_10436(class_7800.field_40634, slabItem, 6)
            .method_10439("   ")
            .method_10439("   ")
            .method_10439("bbb")
            .method_10434('b', blockItem)
            .method_10429(method_32807(blockItem), method_10426(blockItem))
    }

    private fun createWallRecipe(
        wallItem: class_1935,
        blockItem: class_1935
    ): class_2447 {
        // Two full rows use 6 base items to yield 6 walls.
        return class_2447.method_10436(class_7800.field_40634, wallItem, 6)
            .method_10439("   ")
            .method_10439("bbb")
            .method_10439("bbb")
            .method_10434('b', blockItem)
            .method_10429(method_32807(blockItem), method_10426(blockItem))
    }

    override fun method_10419(exporter: class_8790) {
        for(variant in STAIRS) {
            // For an id path like "sand_stairs", removeSuffix gives "sand", and getItem resolves
            // that id to the ingredient. A path without the suffix is left unchanged, so it would
            // point back at the variant itself.
            createStairsRecipe(
                variant.block.item,
                getItem(withModifiedPath(getId(variant.block.block)) { it.removeSuffix("_stairs") })
            )
                .method_10431(exporter)
        }

        for(variant in SLABS) {
            // The "_slab" suffix is stripped the same way to find the base block.
            createSlabRecipe(
                variant.block.item,
                getItem(withModifiedPath(getId(variant.block.block)) { it.removeSuffix("_slab") })
            )
                .method_10431(exporter)
        }

        for(variant in WALLS) {
            // The log wall gets no recipe here
            if(variant.block == Desert.ModBlocks.JUJUBIER_LOG) {
                continue
            }
            // The "_wall" suffix is stripped the same way; the log wall was already skipped above.
            createWallRecipe(
                variant.block.item,
                getItem(withModifiedPath(getId(variant.block.block)) { it.removeSuffix("_wall") })
            )
                .method_10431(exporter)
        }

    }
}

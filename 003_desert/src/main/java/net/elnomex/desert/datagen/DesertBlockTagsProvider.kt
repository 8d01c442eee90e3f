/*
 * Fills the block tags. Each block from the shape-specific sets in DatagenEntries goes into the
 * matching tag from class_3481, and any registered mod block whose states all pass the check below
 * joins two further tags.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider
import net.minecraft.class_2680
import net.minecraft.class_3481
import net.minecraft.class_7225
import net.elnomex.desert.Desert.ModBlocks
import java.util.concurrent.CompletableFuture

class DesertBlockTagsProvider(output: FabricDataOutput,
                              registriesFuture: CompletableFuture<class_7225.class_7874>) :
    FabricTagProvider.BlockTagProvider(output, registriesFuture) {
    override fun method_10514(arg: class_7225.class_7874) {
        val fences = getOrCreateTagBuilder(class_3481.field_16584)
        DatagenEntries.FENCES.forEach {
            fences.add(it.block.block)
        }
        val walls = getOrCreateTagBuilder(class_3481.field_15504)
        DatagenEntries.WALLS.forEach {
            walls.add(it.block.block)
        }
        val slabs = getOrCreateTagBuilder(class_3481.field_15469)
        DatagenEntries.SLABS.forEach {
            slabs.add(it.block.block)
        }
        val stairs = getOrCreateTagBuilder(class_3481.field_15459)
        DatagenEntries.STAIRS.forEach {
            stairs.add(it.block.block)
        }

        // Blocks whose every state is replaceable also get the replaceable tags
        val replaceable = getOrCreateTagBuilder(class_3481.field_44471)
        val replaceableByTrees = getOrCreateTagBuilder(class_3481.field_44470)
        // The builders are fetched once before the loop, so every qualifying block lands in both
        // tags; it.second is the block of each registered pair.
        ModBlocks.values.forEach {
            // method_11662 lists every possible state of the block, so a block with even one state
            // that fails the check is skipped.
            val states = it.second.method_9595().method_11662()
            if (states.all(class_2680::method_45474)) {
                replaceable.add(it.second)
                replaceableByTrees.add(it.second)
            }
        }
    }
}

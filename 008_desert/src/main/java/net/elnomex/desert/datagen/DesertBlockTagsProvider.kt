/*
 * Fills block tag builders from the DatagenEntries variant lists, the ModBlocks registry values
 * and the DesertSand block set. Each builder comes from getOrCreateTagBuilder and receives blocks
 * through add.
 */
package net.elnomex.desert.datagen

import java.util.concurrent.CompletableFuture

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricTagProvider
import net.minecraft.class_3481
import net.minecraft.class_7225
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.registry.ModBlocks

class DesertBlockTagsProvider(output: FabricDataOutput, registriesFuture: CompletableFuture<class_7225.class_7874>) :
	FabricTagProvider.BlockTagProvider(output, registriesFuture) {
	override fun method_10514(arg: class_7225.class_7874) {
		// Each variant entry holds an EntryPair, and its block field is the block added to the
		// builder.
		val fences = getOrCreateTagBuilder(class_3481.field_16584)
		DatagenEntries.FENCES.forEach { e -> fences.add(e.block.block) }

		// ORANGE_SANDSTONE_WALL is wrapped with asBlockVariant and appended to WALLS here; the
		// recipe provider builds the same combined list for its wall recipes.
		val walls = getOrCreateTagBuilder(class_3481.field_15504)
		(DatagenEntries.WALLS + listOf(ModBlocks.ORANGE_SANDSTONE_WALL.asBlockVariant())).forEach { e ->
			walls.add(e.block.block)
		}

		val slabs = getOrCreateTagBuilder(class_3481.field_15469)
		(DatagenEntries.SLABS + DatagenEntries.COLORED_SLABS).forEach { e -> slabs.add(e.block.block) }

		val stairs = getOrCreateTagBuilder(class_3481.field_15459)
		(DatagenEntries.STAIRS + DatagenEntries.COLORED_STAIRS).forEach { e -> stairs.add(e.block.block) }

		val replaceable = getOrCreateTagBuilder(class_3481.field_44471)
		val replaceableByTrees = getOrCreateTagBuilder(class_3481.field_44470)
		// A block joins both builders only when every element of the list from
		// method_9595().method_11662() passes method_45474; Kotlin's all returns true on an empty
		// list, so an empty list would also qualify.
		ModBlocks.values.forEach { e ->
			val list = e.second.method_9595().method_11662()
			if (list.all { it.method_45474() }) {
				replaceable.add(e.second)
				replaceableByTrees.add(e.second)
			}
		}

		// desertSandBlocks is read through value, and each element is passed directly to add.
		val desertSand = getOrCreateTagBuilder(ModTags.DESERT_SAND)
		DesertSand.desertSandBlocks.value.forEach(desertSand::add)
	}
}

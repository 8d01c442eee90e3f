/*
 * Generates crafting and stonecutting recipes for each stair, slab and wall variant, and derives
 * the input block from the variant's id. method_10419 walks the variant lists and strips the shape
 * suffix from each id to look up the base item. It then passes both items to a helper for that
 * shape, which exports one shaped recipe and one stonecutting recipe.
 */
package net.elnomex.desert.datagen

import java.util.concurrent.CompletableFuture

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricRecipeProvider
import net.minecraft.class_1935
import net.minecraft.class_1856
import net.minecraft.class_2066
import net.minecraft.class_2447
import net.minecraft.class_3981
import net.minecraft.class_7225
import net.minecraft.class_7800
import net.minecraft.class_8790
import net.elnomex.desert.libs.libnz.ext.withModifiedPath
import net.elnomex.desert.registry.ModBlocks

class DesertRecipeProvider(
	output: FabricDataOutput,
	registryLookup: CompletableFuture<class_7225.class_7874>
) : FabricRecipeProvider(output, registryLookup) {
	/**
	 * Exports a shaped recipe that gives 4 stairs from six blockItem units in a staircase pattern,
	 * plus a stonecutting recipe that is built without a count.
	 */
	private fun createStairsRecipe(stairsItem: class_1935, blockItem: class_1935, exporter: class_8790) {
		class_2447.method_10436(class_7800.field_40634, stairsItem, 4)
			.method_10439("b  ")
			.method_10439("bb ")
			.method_10439("bbb")
			.method_10434('b', blockItem)
			.method_10429(method_32807(blockItem), method_10426(blockItem))
			.method_10431(exporter)

		val builder = class_3981.method_17968(
			class_1856.method_8091(blockItem),
			class_7800.field_40634,
			stairsItem
		)
		// The criterion name is the string from method_12836 on the stair id with _stonecutting
		// appended; method_48331 adds the same suffix to the export id, so the stonecutting recipe
		// is saved under its own suffixed id.
		val s = DatagenEntries.getId(stairsItem).method_12836() + "_stonecutting"
		builder
			.method_17970(s, class_2066.class_2068.method_8959(blockItem))
			.method_17972(exporter, DatagenEntries.getId(stairsItem).method_48331("_stonecutting"))
	}

	/**
	 * Three blocks in the bottom row yield 6 slabs; the stonecutting recipe passes 2 as the count,
	 * so cutting one block gives two slabs.
	 */
	private fun createSlabRecipe(slabItem: class_1935, blockItem: class_1935, exporter: class_8790) {
		class_2447.method_10436(class_7800.field_40634, slabItem, 6)
			.method_10439("   ")
			.method_10439("   ")
			.method_10439("bbb")
			.method_10434('b', blockItem)
			.method_10429(method_32807(blockItem), method_10426(blockItem))
			.method_10431(exporter)

		val builder = class_3981.method_17969(
			class_1856.method_8091(blockItem),
			class_7800.field_40634,
			slabItem,
			2
		)
		val s = DatagenEntries.getId(slabItem.method_8389()).method_12836() + "_stonecutting"
		builder
			.method_17970(s, class_2066.class_2068.method_8959(blockItem))
			.method_17972(exporter, DatagenEntries.getId(slabItem).method_48331("_stonecutting"))
	}

	/**
	 * Six blocks in two rows yield 6 walls; like the stair version, the stonecutting recipe is
	 * built without a count.
	 */
	private fun createWallRecipe(wallItem: class_1935, blockItem: class_1935, exporter: class_8790) {
		class_2447.method_10436(class_7800.field_40634, wallItem, 6)
			.method_10439("   ")
			.method_10439("bbb")
			.method_10439("bbb")
			.method_10434('b', blockItem)
			.method_10429(method_32807(blockItem), method_10426(blockItem))
			.method_10431(exporter)

		val builder = class_3981.method_17968(
			class_1856.method_8091(blockItem),
			class_7800.field_40634,
			wallItem
		)
		val s = DatagenEntries.getId(wallItem.method_8389()).method_12836() + "_stonecutting"
		builder
			.method_17970(s, class_2066.class_2068.method_8959(blockItem))
			.method_17972(exporter, DatagenEntries.getId(wallItem).method_48331("_stonecutting"))
	}

	/**
	 * Each variant's base item is found by dropping the shape suffix from its id path, e.g. a wall
	 * whose path is orange_sandstone_wall looks up orange_sandstone. removeSuffix leaves a path
	 * without the suffix unchanged, so that lookup would use the variant's own id.
	 */
	override fun method_10419(exporter: class_8790) {
		(DatagenEntries.STAIRS + DatagenEntries.COLORED_STAIRS).forEach { e ->
			createStairsRecipe(
				e.block.item,
				DatagenEntries.getItem(DatagenEntries.getId(e.block.block).withModifiedPath {
					it.removeSuffix(
						"_stairs"
					)
				}),
				exporter
			)
		}

		(DatagenEntries.SLABS + DatagenEntries.COLORED_SLABS).forEach { e ->
			createSlabRecipe(
				e.block.item,
				DatagenEntries.getItem(DatagenEntries.getId(e.block.block).withModifiedPath {
					// Slabs follow the same rule with _slab removed.
					it.removeSuffix(
						"_slab"
					)
				}),
				exporter
			)
		}

		(DatagenEntries.WALLS + listOf(ModBlocks.ORANGE_SANDSTONE_WALL.asBlockVariant())).forEach { e ->
			if (e.block == ModBlocks.JUJUBIER_LOG) {
				// no wall recipe is generated for this entry
				return@forEach
			}

			// The walls list is extended with ORANGE_SANDSTONE_WALL exactly as in the block tag
			// provider, so tags and recipes cover the same wall set, apart from the JUJUBIER_LOG
			// entry skipped above.
			createWallRecipe(
				e.block.item,
				DatagenEntries.getItem(DatagenEntries.getId(e.block.block).withModifiedPath {
					it.removeSuffix(
						"_wall"
					)
				}),
				exporter
			)
		}
	}

}

/*
 * Generates block loot tables for every block in DatagenEntries.simpleDropBlocks.
 */
package net.elnomex.desert.datagen

import java.util.concurrent.CompletableFuture

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider
import net.minecraft.class_2482
import net.minecraft.class_7225

class DesertLootTableProvider(
	dataOutput: FabricDataOutput,
	registryLookup: CompletableFuture<class_7225.class_7874>
) : FabricBlockLootTableProvider(dataOutput, registryLookup) {
	override fun method_10379() {
		DatagenEntries.simpleDropBlocks.forEach { e ->
			if (e is class_2482) {
				// Instances of class_2482 get a table built by method_45980 and registered through
				// method_45988; all other blocks go through method_46025.
				method_45988(e, this.method_45980(e))
			} else {
				method_46025(e)
			}
		}
	}
}

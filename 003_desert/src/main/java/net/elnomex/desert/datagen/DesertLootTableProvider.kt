/*
 * Generates block loot tables, registering a drop table through method_46025 for every block that
 * DatagenEntries.simpleDropBlocks yields.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider

class DesertLootTableProvider(dataOutput: FabricDataOutput) : FabricBlockLootTableProvider(dataOutput) {
    override fun method_10379() {
        DatagenEntries.simpleDropBlocks.forEach {
            method_46025(it)
        }
    }
}

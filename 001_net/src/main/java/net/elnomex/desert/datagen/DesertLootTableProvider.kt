/*
 * Produces a block loot table for each block in simpleDropBlocks, calling the inherited loot
 * helper once per entry in list order.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider

internal class DesertLootTableProvider(dataOutput: FabricDataOutput) : FabricBlockLootTableProvider(dataOutput) {
    override fun m_245660_() {
        for (e in DatagenEntries.simpleDropBlocks) {
            m_245724_(e)
        }
    }
}

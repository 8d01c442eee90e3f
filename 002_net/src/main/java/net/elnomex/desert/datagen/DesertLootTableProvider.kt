/*
 * Feeds each block in DatagenEntries.simpleDropBlocks to Fabric's block loot table provider,
 * sending slabs through m_247577_ and all other blocks through m_245724_.
 */
package net.elnomex.desert.datagen

import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput
import net.fabricmc.fabric.api.datagen.v1.provider.FabricBlockLootTableProvider
import net.minecraft.world.level.block.SlabBlock

class DesertLootTableProvider(dataOutput: FabricDataOutput) : FabricBlockLootTableProvider(dataOutput) {
    override fun m_245660_() {
        for (e in DatagenEntries.simpleDropBlocks) {
            // For a slab, m_247233_ runs first and its result goes to m_247577_.
            when (e) {
                is SlabBlock -> m_247577_(e, m_247233_(e))
                else -> m_245724_(e)
            }
        }
    }

}

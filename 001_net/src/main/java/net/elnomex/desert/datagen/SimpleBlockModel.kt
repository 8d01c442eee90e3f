/*
 * Describes how a block gets its block and item models from an id and the block. CubeAll supplies
 * both methods: one generator call for the block model and no item output.
 */
package net.elnomex.desert.datagen

import net.minecraft.data.models.BlockModelGenerators
import net.minecraft.data.models.ItemModelGenerators
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.level.block.Block

interface SimpleBlockModel {
    fun genBlockModel(id: ResourceLocation, block: Block, blockStateModelGenerator: BlockModelGenerators)
    fun genItemModel(id: ResourceLocation, block: Block, itemModelGenerator: ItemModelGenerators)

    interface CubeAll : SimpleBlockModel {
        override fun genBlockModel(id: ResourceLocation, block: Block, blockStateModelGenerator: BlockModelGenerators) {
            blockStateModelGenerator.m_124851_(block)
        }
        // Nothing is written for the item here.
        override fun genItemModel(id: ResourceLocation, block: Block, itemModelGenerator: ItemModelGenerators) {
        }
    }

}

/*
 * Block item for the enchanted sand rose that keeps its parent's tooltip handling and answers true
 * from m_5812_ for every stack.
 */
package net.elnomex.desert.registry

import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.item.TooltipBlockItem

class ModItemsENCHANTEDSANDROSEClosure(
    block: SandRoseBlock.Enchanted,
    properties: Item.Properties,
    tooltip: List<String>
) : TooltipBlockItem(block, properties, tooltip) {

    override fun m_5812_(stack: ItemStack): Boolean = true
}

package net.elnomex.desert.registry

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.elnomex.desert.block.SandRoseBlock
import net.elnomex.desert.item.TooltipBlockItem

/**
 * Block item for the enchanted sand rose, a tooltip block item that is always
 * rendered with the enchantment glint.
 */
class ModItemsENCHANTEDSANDROSEClosure(block: SandRoseBlock.Enchanted, settings: class_1792.class_1793, tooltip: List<String>) : TooltipBlockItem(block, settings, tooltip) {

    // Always show the enchantment glint
    override fun method_7886(stack: class_1799): Boolean {
        return true
    }
}

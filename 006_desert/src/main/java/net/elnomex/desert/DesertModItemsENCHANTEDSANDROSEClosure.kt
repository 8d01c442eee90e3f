/*
 * Block item for SandRoseBlock.Enchanted that overrides three item hooks: method_7886 returns true
 * for every stack, method_7862 returns one fixed class_1814 value, and method_7851 extends the
 * tooltip. The tooltip keeps the superclass lines first and then adds three fixed keys.
 */
package net.elnomex.desert

import net.minecraft.class_124
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1814
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.elnomex.desert.block.SandRoseBlock

class DesertModItemsENCHANTEDSANDROSEClosure(block: SandRoseBlock.Enchanted, settings: class_1792.class_1793) : class_1747(block, settings) {
    /**
     * The result ignores the stack, so no stack contents or count can change it.
     */
    override fun method_7886(stack: class_1799): Boolean {
        return true
    }

    override fun method_7862(stack: class_1799?): class_1814 {
        return class_1814.field_8907
    }

    override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
        super.method_7851(stack, world, tooltip, context)
        // The three keys share one style and are added in tooltip, tooltip2, tooltip3 order, below
        // the superclass lines.
        val tooltip1 = class_2561.method_43471("item.desert.enchanted_sand_rose.tooltip").method_27692(class_124.field_1080)
        tooltip.add(tooltip1)
        val tooltip2 = class_2561.method_43471("item.desert.enchanted_sand_rose.tooltip2").method_27692(class_124.field_1080)
        tooltip.add(tooltip2)
        val tooltip3 = class_2561.method_43471("item.desert.enchanted_sand_rose.tooltip3").method_27692(class_124.field_1080)
        tooltip.add(tooltip3)
    }
}

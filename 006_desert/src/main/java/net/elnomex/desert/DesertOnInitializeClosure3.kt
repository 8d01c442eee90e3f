/*
 * Block item for SandyDiamondBlock whose tooltip puts two fixed, styled lines ahead of the
 * superclass output.
 */
package net.elnomex.desert

import net.minecraft.class_124
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.elnomex.desert.block.SandyDiamondBlock

class DesertOnInitializeClosure3(block: SandyDiamondBlock, settings: class_1792.class_1793) : class_1747(block, settings) {

    /**
     * The custom lines are added before calling super, the reverse of the other block items in
     * this package, so they appear above anything the superclass appends. Moving the super call
     * first would put them below those lines.
     */
    override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
        val tooltip1 = class_2561.method_43471("item.desert.sandy_diamond_block_player.tooltip").method_27692(class_124.field_1080)
        tooltip.add(tooltip1)

        val tooltip2 = class_2561.method_43471("item.desert.sandy_diamond_block_player.tooltip2").method_27692(class_124.field_1080)
        tooltip.add(tooltip2)

        super.method_7851(stack, world, tooltip, context)
    }


}

/*
 * Block item whose tooltip gets one extra line per key in tooltipIds, appended in list order after
 * whatever the superclass call adds; an empty list leaves the tooltip unchanged.
 */
package net.elnomex.desert

import net.minecraft.class_124
import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2561

class DesertModBlocksBlockItemXClosure(block: class_2248, private val tooltipIds: List<String>, settings: class_1792.class_1793) : class_1747(block, settings) {
    override fun method_7851(stack: class_1799?, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836?) {
        super.method_7851(stack, world, tooltip, context)
        // Add custom tooltip lines
        for (tooltipId in tooltipIds) {
            // Each key is turned into text by method_43471 and given the same class_124.field_1080
            // style, so all custom lines look alike.
            val tooltipText = class_2561.method_43471(tooltipId).method_27692(class_124.field_1080)
            tooltip.add(tooltipText)
        }
    }
}

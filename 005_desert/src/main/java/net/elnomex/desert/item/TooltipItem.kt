/*
 * An item that builds its tooltip in a fixed order: the superclass lines, then lines from the
 * overridable getTooltip hook, then the stored text components passed with maxLines to
 * UtilsDesert.holdShiftForTooltip.
 */
package net.elnomex.desert.item

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.elnomex.desert.utils.UtilsDesert

open class TooltipItem(settings: class_1792.class_1793, val tootipsKeys: List<class_2561>, val maxLines: Int = 0): class_1792(settings) {
    override fun method_7851(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1836) {
        super.method_7851(stack, world, tooltip, context)
        for (t in getTooltip(stack)) tooltip.add(t)
        UtilsDesert.holdShiftForTooltip(tooltip, context, tootipsKeys, maxLines)
    }

    /**
     * Subclasses override this to add lines that depend on the stack. The default returns an empty
     * list, so nothing is added before the helper runs.
     */
    open fun getTooltip(stack: class_1799): List<class_2561> = listOf()
}

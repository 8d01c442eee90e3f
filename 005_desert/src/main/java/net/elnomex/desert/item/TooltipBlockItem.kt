/*
 * A block item that lets the superclass add its tooltip lines first, then passes the same mutable
 * list, the context and the stored string keys to UtilsDesert.holdShiftForTooltipK.
 */
package net.elnomex.desert.item

import net.minecraft.class_1747
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2248
import net.minecraft.class_2561
import net.elnomex.desert.utils.UtilsDesert

open class TooltipBlockItem(block: class_2248, settings: class_1792.class_1793, val tootipsKeys: List<String>): class_1747(block, settings) {
    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        super.method_7851(stack, world, tooltip, context)
        // The last argument is fixed at 1, whereas TooltipItem passes its own maxLines.
        UtilsDesert.holdShiftForTooltipK(tooltip, context, tootipsKeys, 1)
    }
}

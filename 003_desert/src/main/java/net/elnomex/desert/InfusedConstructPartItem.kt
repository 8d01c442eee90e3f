/*
 * Item whose tooltip gets two extra lines after the superclass's lines: texts built from the keys
 * ending in tooltip and tooltip2, both styled with the same class_124.field_1080 formatting.
 */
package net.elnomex.desert

import net.minecraft.class_124
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561

class InfusedConstructPartItem(settings: class_1792.class_1793) : class_1792(settings) {

  override fun method_7851(
    stack: class_1799,
    tooltipContext: class_1792.class_9635,
    tooltip: MutableList<class_2561>,
    context: class_1836,
  ) {
    super.method_7851(stack, tooltipContext, tooltip, context)

    val tooltipText: class_2561 =
      class_2561.method_43471("item.desert.infused_construct_part.tooltip")
        .method_27692(class_124.field_1080)
    // The order of the add calls sets the display order: the tooltip line comes first and tooltip2
    // second, both below any lines the superclass added.
    tooltip.add(tooltipText)

    val tooltipText2: class_2561 =
      class_2561.method_43471("item.desert.infused_construct_part.tooltip2")
        .method_27692(class_124.field_1080)
    tooltip.add(tooltipText2)
  }
}

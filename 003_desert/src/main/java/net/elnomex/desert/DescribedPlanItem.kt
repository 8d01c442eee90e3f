/*
 * Plan item whose tooltip shows the parent's lines followed by each text in desc, in list order;
 * the parent gets an empty list, so desc is the only extra text this class supplies.
 */
package net.elnomex.desert

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_2561
import net.elnomex.desert.item.RitualPlan
import net.elnomex.desert.nameless_altar.NamelessAltarRitual

class DescribedPlanItem(
  ritual: NamelessAltarRitual.BlockRitual,
  private val desc: List<class_2561>,
  settings: class_1792.class_1793
) : RitualPlan.PlanItem(ritual, settings, emptyList()) {

  override fun method_7851(
    stack: class_1799,
    tooltipContext: class_1792.class_9635,
    tooltips: MutableList<class_2561>,
    context: class_1836
  ) {
    super.method_7851(stack, tooltipContext, tooltips, context)
    for(tooltip in desc) {
      tooltips.add(tooltip)
    }
  }
}

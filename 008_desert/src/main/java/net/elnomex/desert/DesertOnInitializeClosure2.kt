/*
 * Wraps a HellAnchor as a TooltipBlockItem whose method_7876 answers one constant key instead of
 * anything the block supplies.
 */
package net.elnomex.desert

import net.minecraft.class_1792
import net.elnomex.desert.block.HellAnchor
import net.elnomex.desert.item.TooltipBlockItem

public class DesertOnInitializeClosure2 internal constructor(
   block: HellAnchor,
   settings: class_1792.class_1793,
   tooltip: List<String>
) : TooltipBlockItem(block, settings, tooltip) {
   /**
    * Returns a fixed literal that ignores the block.
    */
   public override fun method_7876(): String {
      return "item.desert.broken_hell_anchor"
   }
}

/*
 * Wraps a SandyDiamondBlock as a TooltipBlockItem with a fixed key string, passing block, settings
 * and tooltip lines straight to the parent.
 */
package net.elnomex.desert

import net.minecraft.class_1792
import net.elnomex.desert.block.SandyDiamondBlock
import net.elnomex.desert.item.TooltipBlockItem

public class DesertOnInitializeClosure internal constructor(
   block: SandyDiamondBlock,
   settings: class_1792.class_1793,
   tooltip: List<String>
) : TooltipBlockItem(block, settings, tooltip) {
   /**
    * Returns the same literal every time, whatever the block's state.
    */
   public override fun method_7876(): String {
      return "item.desert.sandy_diamond_block_player"
   }
}

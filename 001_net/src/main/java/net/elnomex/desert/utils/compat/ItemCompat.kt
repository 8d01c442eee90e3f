/*
 * Adapts a tooltip call that carries a Unit argument onto a level-aware tooltip method, whose
 * default adds no lines.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.network.chat.Component
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level

interface ItemCompat {
    /**
     * Passes null as the level and discards the Unit argument, so overriders must handle a missing
     * level.
     */
    fun appendTooltipCompat(stack: ItemStack, context: TooltipFlag, tooltip: MutableList<Component>, type: Unit) =
        appendTooltip(stack, null, tooltip, context)

    fun appendTooltip(stack: ItemStack, world: Level?, tooltip: MutableList<Component>, context: TooltipFlag) {}
}

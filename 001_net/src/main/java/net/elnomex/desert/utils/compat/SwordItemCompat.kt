/*
 * Builds a sword item that passes its integer damage and float speed straight to SwordItem and
 * keeps both as public properties. Subclasses that override the tooltip keys have them handed to a
 * shared helper, which writes into the same tooltip list before the inherited hover text is added.
 */
package net.elnomex.desert.utils.compat

import java.util.UUID
import net.minecraft.network.chat.Component
import net.minecraft.world.entity.EquipmentSlot
import net.minecraft.world.item.Item
import net.minecraft.world.item.ItemStack
import net.minecraft.world.item.SwordItem
import net.minecraft.world.item.Tier
import net.minecraft.world.item.TooltipFlag
import net.minecraft.world.level.Level
import net.elnomex.desert.utils.UtilsDesert

abstract class SwordItemCompat(
    toolMaterial: Tier,
    settings: Item.Properties,
    val damage: Int,
    val speed: Float,
) : SwordItem(toolMaterial, damage, speed, settings) {
    companion object {
        val ATTACK_DAMAGE_MODIFIER_ID: UUID = BASE_ATTACK_DAMAGE_UUID
        val ATTACK_SPEED_MODIFIER_ID: UUID = BASE_ATTACK_DAMAGE_UUID
    }

    open val mainSlot: EquipmentSlot = EquipmentSlot.MAINHAND
    /**
     * Because the default is empty, the extra tooltip step in appendHoverText is skipped.
     */
    open val tooltipKeys: List<String> = emptyList()

    override fun appendHoverText(
        stack: ItemStack,
        world: Level?,
        tooltip: MutableList<Component>,
        context: TooltipFlag
    ) {
        // Items without keys never call the helper.
        if (tooltipKeys.isNotEmpty())
            UtilsDesert.holdShiftForTooltipK(tooltip, context, tooltipKeys)
        // Runs after the helper, so the inherited lines follow any lines the helper added.
        super.appendHoverText(stack, world, tooltip, context)
    }
}

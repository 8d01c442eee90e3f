/*
 * Base sword item that hands damage and speed to the sword superclass and keeps them as public
 * properties. When tooltipKeys is non-empty, it adds shift-gated tooltip lines before the default
 * tooltip.
 */
package net.elnomex.desert.utils.compat

import java.util.UUID

import net.minecraft.class_1304
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1832
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.elnomex.desert.utils.UtilsDesert

abstract class SwordItemCompat(
    toolMaterial: class_1832,
    settings: class_1792.class_1793,
    val damage: Int,
    val speed: Float
) : class_1829(toolMaterial, damage, speed, settings) {
    open val mainSlot: class_1304 = class_1304.field_6173
    open val tooltipKeys: List<String> = listOf()
    companion object {
        // Both IDs come from the same class_1792 field, so they are one identical UUID.
        val ATTACK_DAMAGE_MODIFIER_ID: UUID = class_1792.field_8006
        val ATTACK_SPEED_MODIFIER_ID: UUID = class_1792.field_8006
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836,
    ) {
        // With no keys, subclasses get no shift hint. Otherwise UtilsDesert writes its lines
        // before the superclass appends its own.
        if (tooltipKeys.isNotEmpty())
            UtilsDesert.holdShiftForTooltipK(tooltip, context, tooltipKeys)
        super.method_7851(
            stack, world, tooltip, context
        )
    }
}

/*
 * Builds the item's class_9285 from the multimap that getAttributeModifiers returns. method_7844
 * asks for mainSlot's modifiers, turns each entry into a class_9285.class_9287 bound to that slot,
 * and returns the superclass result instead when comp_2393 of the built value is empty.
 * method_7851 hands tooltipKeys to UtilsDesert.holdShiftForTooltipK, only when the list is
 * non-empty, before the superclass call adds to the same tooltip list. Subclasses change behavior
 * by overriding mainSlot, tooltipKeys or getAttributeModifiers.
 */
package net.elnomex.desert.utils.compat

import com.google.common.collect.ImmutableMultimap
import com.google.common.collect.Multimap
import net.minecraft.class_1304
import net.minecraft.class_1320
import net.minecraft.class_1322
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1829
import net.minecraft.class_1832
import net.minecraft.class_1836
import net.minecraft.class_2561
import net.minecraft.class_6880
import net.minecraft.class_9274
import net.minecraft.class_9285
import net.elnomex.desert.utils.UtilsDesert

@Suppress("LeakingThis")
abstract class SwordItemCompat(
    toolMaterial: class_1832,
    settings: class_1792.class_1793,
    damage: Int,
    speed: Float
) : class_1829(toolMaterial, settings) {
    val damage: Int = damage
    val speed: Float = speed
    open val mainSlot: class_1304 = class_1304.field_6173
    open val tooltipKeys: List<String> = listOf()

    companion object {
        val ATTACK_DAMAGE_MODIFIER_ID = class_1829.field_8006
        val ATTACK_SPEED_MODIFIER_ID = class_1829.field_8001

        // Each multimap entry becomes one class_9287 tagged with method_59524's value for the
        // slot; duplicate keys stay as separate entries, and the true flag goes to class_9285
        // unchanged.
        fun convertMap(attrs: Multimap<class_6880<class_1320>, class_1322>, slot: class_1304): class_9285 {
            val entries = mutableListOf<class_9285.class_9287>()

            for (e in attrs.entries()) {
                entries += class_9285.class_9287(e.key, e.value, class_9274.method_59524(slot))
            }

            return class_9285(entries, true)
        }
    }

    /**
     * The default map is empty, which makes method_7844 fall back to the superclass.
     */
    open fun getAttributeModifiers(slot: class_1304): Multimap<class_6880<class_1320>, class_1322> {
        val build = ImmutableMultimap.builder<class_6880<class_1320>, class_1322>()
        return build.build()
    }

    override fun method_7844(): class_9285 {
        val map = convertMap(getAttributeModifiers(mainSlot), mainSlot)

        if (map.comp_2393().isEmpty())
            return super.method_7844()

        return map
    }

    override fun method_7851(
        stack: class_1799,
        context: class_1792.class_9635,
        tooltip: MutableList<class_2561>,
        type: class_1836
    ) {
        if (tooltipKeys.isNotEmpty())
            UtilsDesert.holdShiftForTooltipK(tooltip, context, tooltipKeys)
        super.method_7851(stack, context, tooltip, type)
    }
}

/*
 * Routes the four-argument tooltip call into appendTooltip, passing null for the world and
 * dropping type; appendTooltip adds nothing unless an implementer overrides it.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

interface ItemCompat {
    fun appendTooltipCompat(stack: class_1799, context: class_1792.class_9635, tooltip: MutableList<class_2561>, type: class_1836) {
        appendTooltip(stack, null, tooltip, context)
    }

    fun appendTooltip(stack: class_1799, world: class_1937?, tooltip: MutableList<class_2561>, context: class_1792.class_9635) {}
}

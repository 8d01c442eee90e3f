/*
 * An item that, only when world.field_9236 is false, sometimes calls method_6016 with
 * class_1294.field_5903 on the user when method_7861 runs, then defers to the parent. Its tooltip
 * override adds one translated line, formatted with class_124.field_1080, before the parent adds
 * its own lines.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1836
import net.minecraft.class_1937
import net.minecraft.class_2561

class BarrelCactusFruit(settings: class_1792.class_1793) : class_1792(settings) {

    override fun method_7861(stack: class_1799, world: class_1937, user: class_1309): class_1799? {
        // The effect is removed only when the draw from method_43057 is below 0.26: a draw of 0.25
        // triggers it, and 0.26 does not.
        if (!world.field_9236 && user.method_6051().method_43057() < 0.26) {
            user.method_6016(class_1294.field_5903)
        }
        return super.method_7861(stack, world, user)
    }

    override fun method_7851(
        stack: class_1799,
        world: class_1937?,
        tooltip: MutableList<class_2561>,
        context: class_1836
    ) {
        val text = class_2561.method_43471("item.desert.barrel_cactus_fruit.tooltip")
            .method_27692(class_124.field_1080)
        tooltip.add(text)
        super.method_7851(stack, world, tooltip, context)
    }
}

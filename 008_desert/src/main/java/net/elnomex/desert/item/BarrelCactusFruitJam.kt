/*
 * Defines a class_1792 subclass for barrel cactus fruit jam with fixed class_1839 and class_3414
 * values. method_7836 passes to class_5328.method_29282, and method_7861 lets the superclass act
 * on the stack, calls method_6016 with class_1294.field_5903, then hands back a
 * class_1802.field_8469 stack.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1268
import net.minecraft.class_1271
import net.minecraft.class_1294
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1802
import net.minecraft.class_1836
import net.minecraft.class_1839
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3414
import net.minecraft.class_3417
import net.minecraft.class_5328

class BarrelCactusFruitJam(settings: class_1792.class_1793) : class_1792(settings) {
    override fun method_7853(stack: class_1799?): class_1839? {
        return class_1839.field_8946
    }

    override fun method_21831(): class_3414? {
        return class_3417.field_20613
    }

    override fun method_21830(): class_3414? {
        return class_3417.field_20613
    }

    override fun method_7836(world: class_1937, user: class_1657, hand: class_1268): class_1271<class_1799>? {
        return class_5328.method_29282(world, user, hand)
    }

    override fun method_7861(stack: class_1799, world: class_1937?, user: class_1309): class_1799? {
        // The super call comes first, so method_7960 below sees the stack after the superclass has
        // acted on it.
        super.method_7861(stack, world, user)

        user.method_6016(class_1294.field_5903)

        // Hand back the empty bottle once the jam is used up
        if (stack.method_7960()) {
            return class_1799(class_1802.field_8469)
        }
        else if (user is class_1657 && !user.method_31549().field_7477) {
            val bottle = class_1799(class_1802.field_8469)
            // If method_7394 returns false, the bottle goes to method_7328 instead of being
            // discarded.
            if (!user.method_31548().method_7394(bottle)) {
                user.method_7328(bottle, false)
            }
        }

        return stack
    }

    override fun method_7851(stack: class_1799, tooltipContext: class_1792.class_9635, tooltip: MutableList<class_2561>, context: class_1836) {
        // This line is added before the super call, so it comes ahead of any lines the superclass
        // appends.
        tooltip.add(class_2561.method_43471("item.desert.barrel_cactus_fruit_jam.tooltip").method_27692(class_124.field_1080))
        super.method_7851(stack, tooltipContext, tooltip, context)
    }
}

/*
 * Implements a tooltip item whose method_7861 removes one effect from the user, but only on a
 * class_3218 world. It considers effects that pass the class_4081.field_18272 check and are absent
 * from the SHOULD_NOT_CURE tag, and removes the one ranked highest by method_5578 and then
 * method_5584. A class_1657 that is not method_7337 then gets a 70-second method_7906 entry for
 * the stack's item.
 */
package net.elnomex.desert.item

import net.minecraft.class_124
import net.minecraft.class_1309
import net.minecraft.class_1657
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1937
import net.minecraft.class_2561
import net.minecraft.class_3218
import net.minecraft.class_4081
import net.minecraft.class_7923
import net.elnomex.desert.ModTags
import net.elnomex.desert.libs.libnz.ext.secondsToTicks
import net.elnomex.desert.utils.SightUtils
import net.elnomex.desert.utils.compat.unwrapEntry

class EnchantedWelwitschiaCone(settings: class_1792.class_1793) : TooltipItem(
    settings, listOf(
    class_2561.method_43471("item.desert.enchanted_welwitschia_cone.tooltip").method_27692(class_124.field_1080),
    class_2561.method_43471("item.desert.enchanted_welwitschia_cone.tooltip2").method_27692(class_124.field_1080)
)) {
    override fun method_7861(stack: class_1799, world: class_1937, user: class_1309): class_1799 {
        if(world is class_3218) {
            // The ranking key multiplies method_5578 by 10000, so 1 and 600 scores 10600 and beats
            // 0 and 9000 at 9000. With no matching effect, nothing is removed and no time is set.
            user.method_6026().filter { e ->
                unwrapEntry(e.method_5579()).method_18792() == class_4081.field_18272 && !SightUtils.inTag(class_7923.field_41174, unwrapEntry(e.method_5579()), ModTags.SHOULD_NOT_CURE)
            }.maxByOrNull { effect -> effect.method_5578() * 10000 + effect.method_5584() }?.let {
                user.method_6016(it.method_5579())
                if(user is class_1657 && !user.method_7337()) {
                    // secondsToTicks converts the 70 seconds before they are passed to
                    // method_7906.
                    user.method_7357().method_7906(stack.method_7909(), 70.secondsToTicks())
                }
            }
        }

        // This is reached on every world type, so the parent result is returned whether or not an
        // effect was removed.
        return super.method_7861(stack, world, user)
    }
}

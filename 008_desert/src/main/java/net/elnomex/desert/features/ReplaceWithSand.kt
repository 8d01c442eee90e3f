/*
 * Turns every block tagged class_3481.field_29822 in a box around the position method_8598 gives
 * for the origin into class_2246.field_10102, then adjusts the blocks next to each one. Every
 * write uses flag 0.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2902
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3481
import net.minecraft.class_5821
import net.elnomex.desert.registry.ModBlocks

class ReplaceWithSand(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {

    override fun method_13151(context: class_5821<class_3111>): Boolean {

        val surf = context.method_33652().method_8598(class_2902.class_2903.field_13203, context.method_33655())

        // The box spans 17 by 129 by 17, 37,281 positions, reaching 8 and 64 blocks on either side
        // of that point.
        class_2338.method_10097(surf.method_10069(8, 64, 8), surf.method_10069(-8, -64, -8)).forEach {
            val state = context.method_33652().method_8320(it)
            if (state.method_26164(class_3481.field_29822)) {
                context.method_33652().method_8652(it, class_2246.field_10102.method_9564(), 0)
                // SHORT_GRASS resting on a converted block becomes class_2246.field_10124, and in
                // that case the else leaves the column below untouched.
                if (context.method_33652().method_8320(it.method_10084()).method_27852(ModBlocks.SHORT_GRASS)) {
                    context.method_33652().method_8652(it.method_10084(), class_2246.field_10124.method_9564(), 0)
                } else if (context.method_33652().method_8320(it.method_10074()).method_27852(class_2246.field_10340)) {
                    context.method_33652().method_8652(it.method_10074(), class_2246.field_9979.method_9564(), 0)
                    if (context.method_33652().method_8320(it.method_10087(2)).method_27852(class_2246.field_10340)) {
                        context.method_33652().method_8652(it.method_10087(2), class_2246.field_9979.method_9564(), 0)
                        if (context.method_33652().method_8320(it.method_10087(3)).method_27852(class_2246.field_10340)) {
                            context.method_33652().method_8652(it.method_10087(3), class_2246.field_9979.method_9564(), 0)
                        }
                    }
                }
            }
        }
        return true
    }
}

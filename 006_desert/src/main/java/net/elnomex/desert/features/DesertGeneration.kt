/*
 * Places a patch of DESERT_SAND's default state over matched blocks, but only when
 * ConfigLoader.autostartWG() is on or the origin carries the ALWAYS_GENERATE_DESERT_SAND tag. That
 * tag raises the chance, switches matching to a tag rule and enlarges the patch.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_2246
import net.minecraft.class_2975
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3124
import net.minecraft.class_3481
import net.minecraft.class_3798
import net.minecraft.class_3819
import net.minecraft.class_5821
import net.elnomex.desert.Desert
import net.elnomex.desert.block.DesertSand
import net.elnomex.desert.config.ConfigLoader

class DesertGeneration(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {
    override fun method_13151(context: class_5821<class_3111>): Boolean {
        val shouldAlwaysGenerate = context.method_33652().method_23753(context.method_33655())
            .method_40220(Desert.Tags.ALWAYS_GENERATE_DESERT_SAND)
        if (!(ConfigLoader.autostartWG() || shouldAlwaysGenerate)) return false
        // Threshold is 0.05, or 0.25 when the origin is tagged.
        if (context.method_33654().method_43057() < 0.05f + (if (shouldAlwaysGenerate) 0.20f else 0f)) {
            val targets =
                ArrayList<class_3124.class_5876>()
            // There is one rule, either the tag rule or the single-block rule, and each maps to
            // desert sand.
            targets.add(
                class_3124.method_33994(
                    if (shouldAlwaysGenerate) class_3798(class_3481.field_29822) else class_3819(
                        class_2246.field_10102
                    ),
                    (Desert.ModBlocks.DESERT_SAND.first as DesertSand).method_9564()
                )
            )
            // Size is 10, or 60 when tagged, and the inner feature reuses this call's arguments.
            class_2975(class_3031.field_13517, class_3124(targets, 10 + (if (shouldAlwaysGenerate) 50 else 0)))
                .method_12862(
                    context.method_33652(),
                    context.method_33653(),
                    context.method_33654(),
                    context.method_33655()
                )
        }
        // This returns true whenever generation is enabled, even if the chance check placed
        // nothing.
        return true
    }

}

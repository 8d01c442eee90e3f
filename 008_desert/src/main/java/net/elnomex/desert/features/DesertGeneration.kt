/*
 * Sometimes places one vein of ModBlocks.DESERT_SAND through a class_2975 built on a class_3124
 * config, with method_12862 given the context's four parts. Biomes tagged
 * ALWAYS_GENERATE_DESERT_SAND get a higher chance, another replace rule and larger veins.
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
import net.minecraft.class_3825
import net.minecraft.class_5821
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.registry.ModBlocks

class DesertGeneration(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {
    override fun method_13151(context: class_5821<class_3111>): Boolean {

        val isDesertSand = context.method_33652().method_23753(context.method_33655()).method_40220(ModTags.Biomes.ALWAYS_GENERATE_DESERT_SAND)
        // Untagged biomes take part only when ConfigLoader.autostartWG() is true, while tagged
        // biomes ignore that setting.
        if (!ConfigLoader.autostartWG() && !isDesertSand) return false

        // The threshold is 0.05 untagged and 0.25 tagged, and the vein size below is 10 untagged
        // and 60 tagged.
        if (context.method_33654().method_43057() < 0.05f + (if (isDesertSand) 0.2f else 0f)) {
            val rule: class_3825 = if (isDesertSand) class_3798(class_3481.field_29822) else class_3819(class_2246.field_10102)
            class_2975(class_3031.field_13517, class_3124(mutableListOf(class_3124.method_33994(rule, ModBlocks.DESERT_SAND.defaultState)), 10 + if (isDesertSand) 50 else 0)).method_12862(context.method_33652(), context.method_33653(), context.method_33654(), context.method_33655())
        }
        return true
    }
}

/*
 * Scatters one plant type over the ground around the origin, with the chance set by
 * ConfigLoader.naturalDesertPlantsGenerationProb().
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_2338
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3481
import net.minecraft.class_5821
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.registry.ModBlocks

class DesertPlants(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {
    override fun method_13151(context: class_5821<class_3111>): Boolean {

        // A probability of zero or below turns the feature off before anything is drawn.
        if (ConfigLoader.naturalDesertPlantsGenerationProb() <= 0f) return false

        // Two draws gate placement, the first below p/2 and the second below p, so p = 0.4 gives
        // thresholds 0.2 and 0.4. True comes back once the first passes, even if nothing is
        // placed.
        if (context.method_33654().method_43057() < ConfigLoader.naturalDesertPlantsGenerationProb() / 2f) {
            if (context.method_33654().method_43057() < ConfigLoader.naturalDesertPlantsGenerationProb()) {
                // One state is chosen per call for every spot, and DESERT_GRASS fills two of the
                // four entries, so half the calls use it.
                val plant = listOf(ModBlocks.DESERT_GRASS.defaultState, ModBlocks.DESERT_GRASS.defaultState, ModBlocks.LARGE_DESERT_GRASS.defaultState, ModBlocks.SMALL_CACTI.defaultState).random()
                // The box is 9 by 5 by 9, 405 positions, and each also needs its own draw below
                // 0.08.
                class_2338.method_10097(context.method_33655().method_10069(-4, -2, -4), context.method_33655().method_10069(4, 2, 4)).forEach {
                    if (context.method_33652().method_22347(it) && context.method_33654().method_43057() < 0.08f && context.method_33652().method_8320(it.method_10074()).method_26164(class_3481.field_15466)) {
                        context.method_33652().method_8652(it, plant, 2)
                    }
                }
            }
            return true
        }

        return false
    }
}

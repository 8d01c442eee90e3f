/*
 * Places a size-10 vein of class_2246.field_10474 over class_2246.field_10340 with chance 0.05,
 * only while a config switch and QuarkCompat.isLargeRockClustersEnabled() both hold.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_2246
import net.minecraft.class_2975
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_3124
import net.minecraft.class_3819
import net.minecraft.class_5821
import net.elnomex.desert.Desert
import net.elnomex.desert.compatibility.quark.QuarkCompat
import net.elnomex.desert.config.ConfigLoader

class GraniteGeneration(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {

    /**
     * This is computed once per instance, on the first call where the config check passes, because
     * && skips it otherwise.
     */
    private val largeRocksEnabled: Lazy<Boolean> = lazy { QuarkCompat.isLargeRockClustersEnabled() }

    override fun method_13151(context: class_5821<class_3111>): Boolean {

        if (ConfigLoader.generateGraniteIfQuarksLargeRockClustersAreEnabled() && largeRocksEnabled.value) {
            if (context.method_33654().method_43057() < 0.05f) {
                // Each placement position is logged at info level.
                Desert.LOGGER.info("Generating granite at ${context.method_33655()}")
                class_2975(class_3031.field_13517, class_3124(mutableListOf(class_3124.method_33994(class_3819(class_2246.field_10340), class_2246.field_10474.method_9564())), 10)).method_12862(context.method_33652(), context.method_33653(), context.method_33654(), context.method_33655())
                // True comes back only when a vein was placed, and every other path returns false.
                return true
            }
        }
        return false
    }
}

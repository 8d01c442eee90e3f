/*
 * Places a jujubier tree at the feature context's origin by passing the context's world, the
 * origin and the first elements of the JUJUBIER_LOG and JUJUBIER_LEAVES pairs to
 * JujubierLog.placeTree.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec

import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_5821
import net.elnomex.desert.Desert
import net.elnomex.desert.block.JujubierLog

class JujubierFeature(configCodec: Codec<class_3111>) : class_3031<class_3111>(configCodec) {
    override fun method_13151(feature: class_5821<class_3111>): Boolean {
        val world: class_1936 = feature.method_33652()
        val origin: class_2338 = feature.method_33655()
        JujubierLog.placeTree(
            world,
            origin,
            Desert.ModBlocks.JUJUBIER_LOG.first as class_2248,
            Desert.ModBlocks.JUJUBIER_LEAVES.first as class_2248
        )
        // Success is reported whatever placeTree did.
        return true
    }
}

/*
 * Subclasses class_3031 so that method_13151 ignores the config and passes the context's
 * method_33652 and method_33655 results, with the first members of JUJUBIER_LOG and
 * JUJUBIER_LEAVES, to JujubierLog.placeTree.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_5821
import net.elnomex.desert.Desert
import net.elnomex.desert.block.JujubierLog

class JujubierFeature(configCodec: Codec<class_3111?>) : class_3031<class_3111?>(
    configCodec
) {
    override fun method_13151(context: class_5821<class_3111?>): Boolean {
        JujubierLog.placeTree(
            context.method_33652(),
            context.method_33655(),
            Desert.ModBlocks.JUJUBIER_LOG.first,
            Desert.ModBlocks.JUJUBIER_LEAVES.first
        )
        // Returns true whatever placeTree did.
        return true
    }
}

/*
 * Places one jujubier tree at the feature origin by passing the world and the first elements of
 * JUJUBIER_LOG and JUJUBIER_LEAVES to JujubierLog.placeTree, returning true whatever it does.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.class_3031
import net.minecraft.class_3111
import net.minecraft.class_5821
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.registry.ModBlocks

class JujubierFeature(configCodec: Codec<class_3111>) :
    class_3031<class_3111>(configCodec) {

    override fun method_13151(context: class_5821<class_3111>): Boolean {
        context.method_33652().let {
            JujubierLog.placeTree(it, context.method_33655(), ModBlocks.JUJUBIER_LOG.first, ModBlocks.JUJUBIER_LEAVES.first)
        }
        return true
    }
}

/*
 * Hands placement to JujubierLog.placeTree with the context's level and position and the first
 * elements of ModBlocks.JUJUBIER_LOG and ModBlocks.JUJUBIER_LEAVES, then returns true without
 * checking any outcome.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.elnomex.desert.block.JujubierLog
import net.elnomex.desert.registry.ModBlocks

class JujubierFeature(configCodec: Codec<NoneFeatureConfiguration>) : Feature<NoneFeatureConfiguration>(configCodec) {
    override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
        JujubierLog.placeTree(context.m_159774_(), context.m_159777_(), ModBlocks.JUJUBIER_LOG.first, ModBlocks.JUJUBIER_LEAVES.first)
        return true
    }
}

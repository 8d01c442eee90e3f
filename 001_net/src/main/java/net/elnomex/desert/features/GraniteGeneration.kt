/*
 * Places Blocks.f_50122_ over Blocks.f_50069_ through an ore-style ConfiguredFeature of size 10 at
 * the context's position. Two switches must both be on:
 * ConfigLoader.generateGraniteIfQuarksLargeRockClustersAreEnabled() and
 * QuarkCompat.isLargeRockClustersEnabled(). Each placement also needs a draw below 0.05 and logs
 * the position at info level.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.elnomex.desert.Desert
import net.elnomex.desert.compatibility.quark.QuarkCompat
import net.elnomex.desert.config.ConfigLoader

class GraniteGeneration(configCodec: Codec<NoneFeatureConfiguration>) : Feature<NoneFeatureConfiguration>(configCodec) {
    /**
     * Evaluated once on first access and cached for the life of this instance, so later changes in
     * QuarkCompat's answer are not seen.
     */
    private val largeRocksEnabled by lazy { QuarkCompat.isLargeRockClustersEnabled() }
    override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
        // Either switch being off returns false without drawing.
        if (!ConfigLoader.generateGraniteIfQuarksLargeRockClustersAreEnabled() || !largeRocksEnabled) return false
        // True is returned only when this draw succeeds and placement runs; a failed draw returns
        // false.
        if (context.m_225041_().m_188501_() < 0.05f) {
            Desert.LOGGER.info("Generating granite at ${context.m_159777_()}")
            val test: RuleTest = BlockMatchTest(Blocks.f_50069_)
            ConfiguredFeature(Feature.f_65731_, OreConfiguration(
                mutableListOf(
                    OreConfiguration.m_161021_(
                        test,
                        Blocks.f_50122_.m_49966_()
                    )
                ), 10
            )).m_224953_(context.m_159774_(), context.m_159775_(), context.m_225041_(), context.m_159777_())
            return true
        }
        return false
    }
}

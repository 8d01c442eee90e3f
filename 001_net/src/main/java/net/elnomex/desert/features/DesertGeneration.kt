/*
 * Runs an ore-style placement of ModBlocks.DESERT_SAND at the context's position when
 * ConfigLoader.autostartWG() is on or the biome there carries
 * ModTags.Biomes.ALWAYS_GENERATE_DESERT_SAND. A value from context.m_225041_().m_188501_() is
 * compared to a threshold. On success, a new ConfiguredFeature wrapping Feature.f_65731_ and an
 * OreConfiguration runs through m_224953_ with the context's level, generator, source and
 * position. The biome tag raises both the threshold and the size given to OreConfiguration.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.tags.BlockTags
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration
import net.minecraft.world.level.levelgen.structure.templatesystem.BlockMatchTest
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.minecraft.world.level.levelgen.structure.templatesystem.TagMatchTest
import net.elnomex.desert.ModTags
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.registry.ModBlocks

class DesertGeneration(configCodec: Codec<NoneFeatureConfiguration>) : Feature<NoneFeatureConfiguration>(configCodec) {
    override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
        // Biomes tagged to always generate desert sand ignore the config switch and get larger, more frequent blobs
        val generateSand = context.m_159774_().m_204166_(context.m_159777_())
            .m_203656_(ModTags.Biomes.ALWAYS_GENERATE_DESERT_SAND)
        // Returns true whenever this gate passes, even if the draw below fails and nothing is
        // placed; false only when the switch is off and the biome lacks the tag.
        if (ConfigLoader.autostartWG() || generateSand) {
            // Threshold is 0.05 normally and 0.25 in tagged biomes.
            if (context.m_225041_().m_188501_() < 0.05f + (if (generateSand) 0.2f else 0.0f)) {
                // Tagged biomes replace anything in block tag BlockTags.f_144274_; otherwise only
                // the single block Blocks.f_49992_ is matched.
                val test: RuleTest = if (generateSand) {
                    TagMatchTest(BlockTags.f_144274_)
                } else {
                    BlockMatchTest(Blocks.f_49992_)
                }
                // Size argument is 10, or 60 in tagged biomes; a new ConfiguredFeature is built on
                // every successful call rather than kept.
                ConfiguredFeature(Feature.f_65731_, OreConfiguration(
                    mutableListOf(
                        OreConfiguration.m_161021_(
                            test,
                            ModBlocks.DESERT_SAND.defaultState
                        )
                    ), 10 + (if (generateSand) 50 else 0)
                )).m_224953_(context.m_159774_(), context.m_159775_(), context.m_225041_(), context.m_159777_())
            }
            return true
        }
        return false
    }
}

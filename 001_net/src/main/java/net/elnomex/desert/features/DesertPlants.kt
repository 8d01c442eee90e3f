/*
 * Scatters one plant state from ModBlocks over a box around the context's position, gated twice by
 * ConfigLoader.naturalDesertPlantsGenerationProb(). The plant kind is picked once per call before
 * the box is walked, so every block set in one call is the same state, while each position is
 * checked on its own.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.core.BlockPos
import net.minecraft.tags.BlockTags
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration
import net.elnomex.desert.config.ConfigLoader
import net.elnomex.desert.registry.ModBlocks

class DesertPlants(configCodec: Codec<NoneFeatureConfiguration>) : Feature<NoneFeatureConfiguration>(configCodec) {
    override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
        // A value of zero or less disables the feature; otherwise the first draw must fall below
        // half the value, and passing returns true even if nothing gets set.
        if (ConfigLoader.naturalDesertPlantsGenerationProb() > 0f && context.m_225041_().m_188501_() < ConfigLoader.naturalDesertPlantsGenerationProb() / 2) {
            // Second draw uses the full value: with 0.4 the first draw needs under 0.2, this one
            // under 0.4.
            if (context.m_225041_().m_188501_() < ConfigLoader.naturalDesertPlantsGenerationProb()) {
                // DESERT_GRASS is listed twice, so it is picked 2 times in 4, the other two states
                // 1 in 4 each.
                val plants: BlockState = arrayOf(
                    ModBlocks.DESERT_GRASS.defaultState,
                    ModBlocks.DESERT_GRASS.defaultState,
                    ModBlocks.LARGE_DESERT_GRASS.defaultState,
                    ModBlocks.SMALL_CACTI.defaultState,
                ).random()
                // Offsets run -4..4 in x and z and -2..2 in y, 405 positions including the center.
                for (sample in BlockPos.m_121940_(
                    context.m_159777_().m_7918_(-4, -2, -4),
                    context.m_159777_().m_7918_(4, 2, 4))
                ) {
                    // A position is set only if m_46859_ holds there, a draw falls under 0.08, and
                    // the block at sample.m_7495_() carries BlockTags.f_13029_; flag 2 goes to
                    // m_7731_.
                    if (context.m_159774_().m_46859_(sample)
                        && context.m_225041_().m_188501_() < 0.08f
                        && (context.m_159774_().m_8055_(sample.m_7495_()).m_204336_(BlockTags.f_13029_))
                    ) {
                        context.m_159774_().m_7731_(sample, plants, 2)
                    }
                }
            }
            return true
        }
        return false
    }
}

/*
 * Converts blocks in BlockTags.f_144274_ to Blocks.f_49992_ inside a box around a height-map
 * position, then patches blocks next to each converted one. Every m_7731_ call passes flag 0, and
 * the method returns true in all cases.
 */
package net.elnomex.desert.features

import com.mojang.serialization.Codec
import net.minecraft.core.BlockPos
import net.minecraft.tags.BlockTags
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.levelgen.Heightmap
import net.minecraft.world.level.levelgen.feature.Feature
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration

class ReplaceWithSand(configCodec: Codec<NoneFeatureConfiguration>) : Feature<NoneFeatureConfiguration>(configCodec) {
    override fun m_142674_(context: FeaturePlaceContext<NoneFeatureConfiguration>): Boolean {
        // The box centers on the MOTION_BLOCKING_NO_LEAVES height-map position for the context's
        // column, not on the context's position itself.
        val surf = context.m_159774_().m_5452_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, context.m_159777_())

        // Spans ±8 horizontally and ±64 vertically: 17 by 129 by 17, 37281 positions per call.
        for(block in BlockPos.m_121940_(surf.m_7918_(8, 64, 8), surf.m_7918_(-8, -64, -8))) {
            val state = context.m_159774_().m_8055_(block)

            if(state.m_204336_(BlockTags.f_144274_)) {
                context.m_159774_().m_7731_(block, Blocks.f_49992_.m_49966_(), 0)
                // If block.m_7494_() holds Blocks.f_50034_ it becomes Blocks.f_50016_; only when
                // it doesn't is the m_7495_ side examined.
                if(context.m_159774_().m_8055_(block.m_7494_()).m_60713_(Blocks.f_50034_)) {
                    context.m_159774_().m_7731_(block.m_7494_(), Blocks.f_50016_.m_49966_(), 0)
                } else if(context.m_159774_().m_8055_(block.m_7495_()).m_60713_(Blocks.f_50069_)) {
                    context.m_159774_().m_7731_(block.m_7495_(), Blocks.f_50062_.m_49966_(), 0)

                    // Positions m_6625_(2) and then m_6625_(3) become Blocks.f_50062_ only while
                    // every earlier step in this chain matched Blocks.f_50069_; the first
                    // non-match ends the chain.
                    if(context.m_159774_().m_8055_(block.m_6625_(2)).m_60713_(Blocks.f_50069_)) {
                        context.m_159774_().m_7731_(block.m_6625_(2), Blocks.f_50062_.m_49966_(), 0)

                        if(context.m_159774_().m_8055_(block.m_6625_(3)).m_60713_(Blocks.f_50069_)) {
                            context.m_159774_().m_7731_(block.m_6625_(3), Blocks.f_50062_.m_49966_(), 0)
                        }
                    }
                }
            }
        }

        return true
    }
}

/*
 * Dry grass that may disappear on its own and may also stand on f_13029_ blocks besides what the
 * parent allows.
 */
package net.elnomex.desert.block

import net.minecraft.core.BlockPos
import net.minecraft.server.level.ServerLevel
import net.minecraft.tags.BlockTags
import net.minecraft.util.RandomSource
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.biome.Biome
import net.minecraft.world.level.block.TallGrassBlock
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.registry.ModBlocks
import net.elnomex.desert.utils.Dirs

class DryGrass(settings: Properties) : TallGrassBlock(settings) {
    override fun m_213898_(state: BlockState, world: ServerLevel, pos: BlockPos, random: RandomSource) {
        super.m_213898_(state, world, pos, random)
        // Removal chance is 0.3, raised to 0.4 where the biome reports Precipitation.NONE at pos;
        // removal then also needs DesertSand at pos.m_7495_(), m_45527_ true for pos.m_7494_(),
        // and no LARGE_DESERT_GRASS among the HEIGHT_SQUARE neighbours.
        var checkProb = 0.3
        if (world.m_204166_(pos).m_203334_().m_264600_(pos) == Biome.Precipitation.NONE) {
            checkProb+=0.1
        }
        if (random.m_188501_() < checkProb) {
            val state = world.m_8055_(pos.m_7495_())
            if (DesertSand.isOf(state) && world.m_45527_(pos.m_7494_())) {
                if (Dirs.loopState(Dirs.HEIGHT_SQUARE, pos, world).none { (state, _) ->
                        state.m_60713_(ModBlocks.LARGE_DESERT_GRASS.block)
                    }
                ) {
                    world.m_46961_(pos, false)
                }
            }
        }
    }

    override fun m_7898_(state: BlockState, world: LevelReader, pos: BlockPos): Boolean {
        // Either test suffices, so any spot the parent accepts stays valid.
        return super.m_7898_(state, world, pos) || world.m_8055_(pos.m_7495_()).m_204336_(BlockTags.f_13029_)
    }
}

/*
 * Structure processor that filters template blocks during placement: it returns null, dropping the
 * block, whenever the target spot is unsuitable, and otherwise defers to the base implementation.
 * The checks run in a fixed order. The current block info is checked first, then the world at pos:
 * its existing state, a chest block entity at a neighbouring position, both light layers, and
 * finally NamelessCityPart.getBlocksToRemove.
 */
package net.elnomex.desert.desert.nameless_city

import com.mojang.serialization.Codec
import net.minecraft.core.BlockPos
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.LightLayer
import net.minecraft.world.level.block.entity.ChestBlockEntity
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessor
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate
import net.elnomex.desert.ModTags
import net.elnomex.desert.block.NamelessCityPart
import net.elnomex.desert.isAirReplaceOrSandSlab

class NamelessCityProcessor : StructureProcessor() {
    companion object {
        /**
         * Codec.unit always yields this one instance, so the processor has no serialized fields.
         */
        val CODEC : Codec<NamelessCityProcessor> = Codec.unit(NamelessCityProcessor())
    }

    override fun m_6953_(): StructureProcessorType<*> {
        TODO("Not yet implemented")
    }

    override fun m_7382_(
        world: LevelReader,
        pos: BlockPos,
        pivot: BlockPos,
        originalBlockInfo: StructureTemplate.StructureBlockInfo,
        currentBlockInfo: StructureTemplate.StructureBlockInfo,
        data: StructurePlaceSettings
    ): StructureTemplate.StructureBlockInfo? {

        val wState = world.m_8055_(pos)

        // Template blocks whose state passes m_60795_ are dropped before any world lookup is made.
        if (currentBlockInfo.f_74676_().m_60795_()) return null
        // only place into air, replaceable blocks or sand slabs
        if (!isAirReplaceOrSandSlab(wState) && !wState.m_204336_(ModTags.REPLACE_BLOCKS)) return null
        // A ChestBlockEntity at the position derived by m_7495_ vetoes this block.
        val blockE = world.m_7702_(pos.m_7495_())
        if (blockE is ChestBlockEntity) return null

        // skip block-lit spots without open sky
        if (world.m_45517_(LightLayer.BLOCK, pos) >= 7 && world.m_45517_(LightLayer.SKY, pos) < 14) return null

        // Any block reported by getBlocksToRemove, called with null as its third argument, rejects
        // the position. Only an empty result reaches the base processor.
        if (NamelessCityPart.getBlocksToRemove(world, pos, null).isNotEmpty()) return null
        return super.m_7382_(world, pos, pivot, originalBlockInfo, currentBlockInfo, data)
    }

}

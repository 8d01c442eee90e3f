/*
 * Registers three block entity types under the "desert" namespace through Reg.register. Each type
 * is built from a constructor reference and its matching ModBlocks block, then passed through
 * SightUtils.buildBlockEntityType. The fields initialize in declaration order when the object is
 * first accessed, and at that point they read each ModBlocks entry's block.
 */
package net.elnomex.desert.registry

import net.minecraft.world.level.block.entity.BlockEntityType
import net.elnomex.desert.block_entity.NamelessAltarCoreBlockEntity
import net.elnomex.desert.block_entity.OverchargedCrystalBlockEntity
import net.elnomex.desert.block_entity.QuartzCatalystBlockEntity
import net.elnomex.desert.utils.Reg
import net.elnomex.desert.utils.SightUtils

object ModBlocksEntities : Reg<BlockEntityType<*>>("desert") {
    /**
     * The string argument is the registry path; each one matches the field's block.
     */
    val NAMELESS_ALTAR_CORE = register(
        SightUtils.buildBlockEntityType(
            BlockEntityType.Builder.m_155273_(::NamelessAltarCoreBlockEntity, ModBlocks.NAMELESS_ALTAR_CORE.block)
        ),
        "nameless_altar_core"
    )

    val OVERCHARGED_CRYSTAL = register(
        SightUtils.buildBlockEntityType(
            BlockEntityType.Builder.m_155273_(::OverchargedCrystalBlockEntity, ModBlocks.OVERCHARGED_CRYSTAL.block)
        ),
        "overcharged_crystal"
    )

    val QUARTZ_CATALYST = register(
        SightUtils.buildBlockEntityType(
            BlockEntityType.Builder.m_155273_(::QuartzCatalystBlockEntity, ModBlocks.QUARTZ_CATALYST.block)
        ),
        "quartz_catalyst"
    )
}

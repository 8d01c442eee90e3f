/*
 * Checks whether the blocks in the world match a named structure template placed at a position
 * plus an offset. checkStructureRotation calls checkStructure once per rotation and returns the
 * first rotation that fits.
 */
package net.elnomex.desert.nameless_altar

import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.block.Blocks
import net.minecraft.world.level.block.Rotation
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate
import net.elnomex.desert.Desert
import net.elnomex.desert.utils.GetBlockInfos

object StructureChecker {
    fun checkStructureRotation(
        world: ServerLevel,
        pos: BlockPos,
        offset: BlockPos,
        structId: ResourceLocation
    ): Rotation? {
        // NONE is tried first, so a layout that fits both rotations reports NONE. Any other
        // rotation gives null.
        if (checkStructure(world, pos, offset, Rotation.NONE, structId)) {
            return Rotation.NONE
        }
        if (checkStructure(world, pos, offset, Rotation.CLOCKWISE_90, structId)) {
            return Rotation.CLOCKWISE_90
        }
        return null
    }

    fun checkStructure(
        world: ServerLevel,
        pos: BlockPos,
        offset: BlockPos,
        rotation: Rotation,
        structId: ResourceLocation
    ): Boolean {
        val struct = world.m_215082_().m_230407_(structId)
        if (struct.isPresent) {
            val struct = struct.get()
            val placement = StructurePlaceSettings()
            placement.m_74379_(rotation)
            // The offset is turned by the same rotation, so the origin stays aligned with the
            // rotated template.
            val offset = offset.m_7954_(rotation)
            val blocks = placement.m_74387_(
                (struct as GetBlockInfos).desert_GetBlockInfos(),
                pos.m_121955_(offset)
            ).m_74652_()
            for (inf in StructureTemplate.m_74517_(
                world,
                pos.m_121955_(offset),
                offset,
                placement,
                blocks
            )) {
                // The first mismatch returns false. A template with no processed entries passes
                // and returns true.
                if (!inf.f_74676_().m_60795_()) {
                    if (inf.f_74676_().m_60713_(Blocks.f_50752_)) {
                        return false
                    }
                    // The world state is tested against the entry's block, not its full state, so
                    // only the block kind must match.
                    if (!world.m_8055_(inf.f_74675_()).m_60713_(inf.f_74676_().m_60734_())) {
                        return false
                    }
                }
            }
            return true
        }
        // A missing template is treated as a failed match, so checkStructureRotation returns null.
        Desert.LOGGER.warn("no structure with id $structId")
        return false
    }
}

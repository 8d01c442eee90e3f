/*
 * Links an altar core to a RitualEffectMarker entity, saved as a UUID under "ritual_marker".
 * Loading resolves it at once on a ServerLevel; otherwise the UUID waits in markerUuid until tick
 * finds the entity.
 */
package net.elnomex.desert.block_entity

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.registry.ModBlocksEntities
import java.util.UUID

class NamelessAltarCoreBlockEntity(pos: BlockPos, state: BlockState) : BlockEntity(ModBlocksEntities.NAMELESS_ALTAR_CORE, pos, state) {
    var ritualEffectMarker: RitualEffectMarker? = null
    /**
     * This is cleared once it resolves to ritualEffectMarker.
     */
    private var markerUuid: UUID? = null

    override fun m_142466_(nbt: CompoundTag) {
        super.m_142466_(nbt)
        val world = f_58857_
        // Tag type 11 is an int array, the NBT form of a UUID.
        if (nbt.m_128425_("ritual_marker", 11)) {
            markerUuid = NbtUtils.m_129233_(nbt.m_128423_("ritual_marker"))
        }
        val uuid = markerUuid
        if (world is ServerLevel && uuid != null) {
            val entity = world.m_8791_(uuid)
            if (entity is RitualEffectMarker) {
                ritualEffectMarker = entity
                markerUuid = null
            }
        }
    }

    override fun m_183515_(nbt: CompoundTag) {
        super.m_183515_(nbt)
        val world = f_58857_
        if (world is ServerLevel) {
            (ritualEffectMarker?.m_20148_() ?: markerUuid)?.let {
                nbt.m_128365_("ritual_marker", NbtUtils.m_129226_(it))
            }
        }
    }

    companion object {
        fun tick(
            world: Level,
            pos: BlockPos,
            state: BlockState,
            blockEntity: NamelessAltarCoreBlockEntity
        ) {
            // This retries every tick while no marker is set, covering loads with no level or an
            // unloaded entity.
            if (blockEntity.ritualEffectMarker == null && world is ServerLevel) {
                blockEntity.markerUuid?.let { uuid ->
                    val entity = world.m_8791_(uuid)
                    if (entity is RitualEffectMarker) {
                        blockEntity.ritualEffectMarker = entity
                        blockEntity.markerUuid = null
                    }
                }
            }

        }
    }
}

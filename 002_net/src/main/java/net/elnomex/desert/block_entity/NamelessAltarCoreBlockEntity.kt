/*
 * Keeps an altar core's link to a RitualEffectMarker entity across saves by storing the marker's
 * UUID under "ritual_marker" and looking it up again on load. The marker field is the only state.
 * writeNbtCompat writes the tag and readNbtCompat resolves it, each only when the value in
 * f_58857_ is a ServerLevel.
 */
package net.elnomex.desert.block_entity

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.server.level.ServerLevel
import net.minecraft.world.level.Level
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.entity.RitualEffectMarker
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.compat.BlockEntityCompat

class NamelessAltarCoreBlockEntity(pos: BlockPos, state: BlockState) :
    BlockEntityCompat(ModBlocksEntities.NAMELESS_ALTAR_CORE, pos, state) {

    /**
     * Nothing in this class assigns it except a load. While it is null, no "ritual_marker" tag is
     * written.
     */
    var ritualEffectMarker: RitualEffectMarker? = null

    companion object {
        fun tick(
            world: Level,
            pos: BlockPos,
            state: BlockState,
            blockEntity: NamelessAltarCoreBlockEntity
        ) {

        }
    }

    override fun readNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {
        super.readNbtCompat(nbt, registryLookup)
        val world = f_58857_
        // 11 = int array tag, the form the marker's UUID is stored in
        if (world is ServerLevel && nbt.m_128425_("ritual_marker", 11)) {
            val marker = world.m_8791_(NbtUtils.m_129233_(nbt.m_128423_("ritual_marker")))
            // Any other lookup result, including null, leaves the field as it was. A missing tag
            // or a non-server level does the same, so loading never clears an existing link.
            if (marker is RitualEffectMarker) {
                ritualEffectMarker = marker
            }
        }
    }

    override fun writeNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {
        super.writeNbtCompat(nbt, registryLookup)
        val marker = ritualEffectMarker
        if (f_58857_ is ServerLevel && marker != null) {
            nbt.m_128365_("ritual_marker", NbtUtils.m_129226_(marker.m_20148_()))
        }
    }

}

/*
 * Block entity that keeps an optional creator position, writing it to NBT under "creator_pos" in
 * m_183515_ and reading it back from that same key in m_142466_.
 */
package net.elnomex.desert.block_entity

import net.minecraft.core.BlockPos
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.put
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.tryGetPos

class OverchargedCrystalBlockEntity(pos: BlockPos, state: BlockState)
    : BlockEntity(ModBlocksEntities.OVERCHARGED_CRYSTAL, pos, state) {
    var creatorPos: BlockPos? = null

    override fun m_142466_(nbt: CompoundTag) {
        super.m_142466_(nbt)
        creatorPos = nbt.tryGetPos("creator_pos")
    }

    override fun m_183515_(nbt: CompoundTag) {
        super.m_183515_(nbt)
        // A null creatorPos writes no entry, so the tag then has no creator_pos key.
        creatorPos?.let {
            nbt.put("creator_pos", it)
        }
    }
}

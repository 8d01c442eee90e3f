/*
 * Forwards two CompoundTag overrides of BlockEntity to open hooks that subclasses can override;
 * each override calls the superclass first, then its hook with a null registry lookup.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.block.entity.BlockEntity
import net.minecraft.world.level.block.entity.BlockEntityType
import net.minecraft.world.level.block.state.BlockState

abstract class BlockEntityCompat(type: BlockEntityType<*>, pos: BlockPos, state: BlockState) : BlockEntity(type, pos, state) {
    override fun m_142466_(nbt: CompoundTag) {
        super.m_142466_(nbt)
        readNbtCompat(nbt, null)
    }

    override fun m_183515_(nbt: CompoundTag) {
        super.m_183515_(nbt)
        writeNbtCompat(nbt, null)
    }

    /**
     * Both hooks do nothing by default; overrides must accept a null registryLookup, since both
     * callers here pass null.
     */
    open fun readNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {}
    open fun writeNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {}
}

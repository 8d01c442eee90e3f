/*
 * Holds one optional creator position for a quartz catalyst and carries it through saves under the
 * "creator_pos" key with the put and tryGetPos helpers.
 */
package net.elnomex.desert.block_entity

import net.minecraft.core.BlockPos
import net.minecraft.core.HolderLookup
import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.block.state.BlockState
import net.elnomex.desert.put
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.tryGetPos
import net.elnomex.desert.utils.compat.BlockEntityCompat

class QuartzCatalystBlockEntity(pos: BlockPos, state: BlockState) :
    BlockEntityCompat(ModBlocksEntities.QUARTZ_CATALYST, pos, state){

    var creatorPos: BlockPos? = null

    override fun readNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {
        super.readNbtCompat(nbt, registryLookup)
        // Replaces the field with whatever tryGetPos returns, so a value set before the load is
        // not kept.
        this.creatorPos = nbt.tryGetPos("creator_pos")
    }

    override fun writeNbtCompat(nbt: CompoundTag, registryLookup: HolderLookup.Provider?) {
        super.writeNbtCompat(nbt, registryLookup)
        // A null position writes no key, so nothing is saved for it.
        creatorPos?.let {
            nbt.put("creator_pos", it)
        }
    }
}

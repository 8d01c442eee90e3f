/*
 * Block entity that stores one optional position, creatorPos, and carries it through save and load
 * under the "creator_pos" NBT key, after BlockEntityCompat handles its own data.
 */
package net.elnomex.desert.block_entity

import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2680
import net.minecraft.class_7225
import net.elnomex.desert.libs.libnz.ext.put
import net.elnomex.desert.libs.libnz.ext.tryGetPos
import net.elnomex.desert.registry.ModBlocksEntities
import net.elnomex.desert.utils.compat.BlockEntityCompat

class OverchargedCrystalBlockEntity(pos: class_2338, state: class_2680)
    : BlockEntityCompat(ModBlocksEntities.OVERCHARGED_CRYSTAL, pos, state) {

    var creatorPos: class_2338? = null

    override fun readNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.readNbtCompat(nbt, registryLookup)
        // Whatever tryGetPos returns is assigned directly, replacing any earlier value.
        creatorPos = nbt.tryGetPos("creator_pos")
    }

    override fun writeNbtCompat(nbt: class_2487, registryLookup: class_7225.class_7874?) {
        super.writeNbtCompat(nbt, registryLookup)
        // A null creatorPos writes nothing, so the key is left out of the saved compound.
        creatorPos?.let { nbt.put("creator_pos", it) }
    }

}

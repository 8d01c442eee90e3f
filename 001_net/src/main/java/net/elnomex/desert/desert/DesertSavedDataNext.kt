/*
 * Pairs DesertSavedData's constructor with its load function in a SavedData.class_8645, casting
 * each incoming tag to CompoundTag.
 */
package net.elnomex.desert.desert

import net.minecraft.nbt.CompoundTag
import net.minecraft.world.level.saveddata.SavedData

object DesertSavedDataNext {
    @Deprecated("For future use")
    val TYPE = SavedData.class_8645(
        ::DesertSavedData, { tag ->
            DesertSavedData.load(tag as CompoundTag)
        }, null
    )
}

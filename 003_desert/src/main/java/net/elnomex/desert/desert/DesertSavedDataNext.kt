/*
 * Pairs a factory for empty DesertSavedData with DesertSavedData.load, which reads it back from
 * NBT.
 */
package net.elnomex.desert.desert

import net.minecraft.class_18
import net.minecraft.class_2487

object DesertSavedDataNext {
    @Deprecated("For future use")
    val TYPE: class_18.class_8645<DesertSavedData> = class_18.class_8645(
        { DesertSavedData() },
        { nbt: class_2487 -> DesertSavedData.load(nbt) },
        null
    )
}

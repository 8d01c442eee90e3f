/*
 * Pairs a reader from an NBT tag to T with a writer back.
 */
package net.elnomex.desert.utils

import net.minecraft.nbt.Tag

data class NbtObjectHandler<T>(
    val der: (Tag) -> T,
    val ser: (T) -> Tag,
)

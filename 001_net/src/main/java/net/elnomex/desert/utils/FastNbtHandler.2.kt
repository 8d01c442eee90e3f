/*
 * Maps Java classes to reader and writer pairs that convert values to and from NBT tags. Each
 * reader casts with as?, so a tag of the wrong type reads as null.
 */
package net.elnomex.desert.utils

import net.minecraft.core.BlockPos
import net.minecraft.nbt.ByteTag
import net.minecraft.nbt.CompoundTag
import net.minecraft.nbt.IntTag
import net.minecraft.nbt.NbtUtils
import net.minecraft.nbt.StringTag
import net.minecraft.nbt.Tag

/**
 * Int and Boolean use primitive class keys, so a lookup with the boxed class misses. Booleans read
 * true for any nonzero byte.
 */
val HANDLERS = mutableMapOf<Class<*>, NbtObjectHandler<*>>(
    Int::class.javaPrimitiveType!! to NbtObjectHandler(
        { (it as? IntTag)?.asInt },
        { IntTag.valueOf(it) }
    ),
    Boolean::class.javaPrimitiveType!! to NbtObjectHandler(
        { (it as? ByteTag)?.asByte?.toInt()?.let { it != 0 } },
        { ByteTag.valueOf(it) }
    ),
    String::class.java to NbtObjectHandler(
        { (it as? StringTag)?.asString },
        { StringTag.valueOf(it) }
    ),
    BlockPos::class.java to NbtObjectHandler(
        {
            // Block positions are written but never read back; this always yields null
            if (it is CompoundTag) {
            }
            null
        },
        { NbtUtils.writeBlockPos(it as BlockPos) }
    )
)

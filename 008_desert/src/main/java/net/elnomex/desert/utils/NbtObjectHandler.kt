/*
 * Pairs a decoder from class_2520, which may yield null, with an encoder back to it.
 */
package net.elnomex.desert.utils

import net.minecraft.class_2520

data class NbtObjectHandler<T>(
        val der: (class_2520) -> T?,
        val ser: (T) -> class_2520,
)

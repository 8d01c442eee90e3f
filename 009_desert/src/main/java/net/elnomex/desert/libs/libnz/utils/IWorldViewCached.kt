/*
 * Declares four cache operations: clearCache, invalidateCache by position, and two
 * position-to-state reads, with the NoCache result marked @CheckReturnValue.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2338
import net.minecraft.class_2680

import org.jetbrains.annotations.CheckReturnValue

interface IWorldViewCached {

    fun clearCache()

    @CheckReturnValue
    fun getBlockStateNoCache(pos: class_2338): class_2680
    fun getBlockStateReplaceCache(pos: class_2338): class_2680
    fun invalidateCache(pos: class_2338)
}

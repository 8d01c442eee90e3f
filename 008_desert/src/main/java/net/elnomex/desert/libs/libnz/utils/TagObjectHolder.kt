/*
 * Builds tag keys by pairing the held registry key with each given id through
 * class_6862.method_40092.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_5321
import net.minecraft.class_6862

abstract class TagObjectHolder<T>(private val key: class_5321<class_2378<T>>) {
    fun tagKey(id: class_2960): class_6862<T> {
        return class_6862.method_40092(this.key, id)
    }
}

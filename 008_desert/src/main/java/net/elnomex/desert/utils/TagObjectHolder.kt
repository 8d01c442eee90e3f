package net.elnomex.desert.utils

import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_5321
import net.minecraft.class_6862

abstract class TagObjectHolder<T>(private val key: class_5321<class_2378<T>>) {
    // Creates a tag key in this holder's registry
    fun tagKey(id: class_2960): class_6862<T> = class_6862.method_40092(key, id)
}

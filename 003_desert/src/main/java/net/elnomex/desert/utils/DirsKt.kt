/*
 * Adds asRule extensions that wrap a class_2248, a class_2680 or a class_6862 of class_2248 in
 * class_3819, class_3820 or class_3798, through each type's constructor.
 */
@file:JvmName("DirsKt")

package net.elnomex.desert.utils

import net.minecraft.class_2248
import net.minecraft.class_2680
import net.minecraft.class_3798
import net.minecraft.class_3819
import net.minecraft.class_3820
import net.minecraft.class_6862

fun class_2248.asRule(): class_3819 {
    return class_3819(this)
}

fun class_2680.asRule(): class_3820 {
    return class_3820(this)
}

fun class_6862<class_2248>.asRule(): class_3798 {
    return class_3798(this)
}

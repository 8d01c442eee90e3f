/*
 * Helpers that pull plain values out of wrappers and registry keys.
 */
package net.elnomex.desert.utils.compat

import java.util.Optional
import net.minecraft.class_1887
import net.minecraft.class_5321
import net.minecraft.class_5455
import net.minecraft.class_6880

/**
 * get() throws on an empty Optional and !! throws on null, so both unwrap overloads need a present
 * value.
 */
fun <T> unwrap(t: Optional<T>): T = t.get()
fun <T> unwrap(t: T?): T = t!!

fun <T> unwrapEntry(t: T): T = t
fun <T> unwrapEntry(t: class_6880<T>): T = t.comp_349()

/**
 * Resolves the key in the registry chosen by method_58273 and calls get() on method_40264's
 * Optional, so a missing key throws; enchantCompat returns that same result without comp_349.
 */
fun <T> unwrapEntry(t: class_5321<T>, registry: class_5455): T =
    registry.method_30530(t.method_58273()).method_40264(t).get().comp_349()

fun enchantCompat(e: class_5321<class_1887>, r: class_5455): class_6880<class_1887> =
    r.method_30530(e.method_58273()).method_40264(e).get()

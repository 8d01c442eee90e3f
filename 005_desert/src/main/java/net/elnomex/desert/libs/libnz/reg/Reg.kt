/*
 * Collects objects under identifiers built from the namespace. registerAll passes each pair to
 * class_2378.method_10230 in insertion order, then calls the onRegisteredPost hook.
 */
package net.elnomex.desert.libs.libnz.reg

import net.minecraft.class_2378
import net.minecraft.class_2960
import net.elnomex.desert.libs.libnz.ext.identifier

abstract class Reg<T>(
    val namespace: String
) {
    val values = mutableListOf<Pair<class_2960, T>>()

    /**
     * Returns obj unchanged, so a declaration can register and keep its typed reference in one
     * expression.
     */
    fun <I : T> register(obj: I, id: String): I {
        values.add(identifier(namespace, id) to obj)
        return obj
    }

    open fun onRegisteredPost(reg: class_2378<T>, item: Pair<class_2960, T>) {

    }

    fun registerAll(reg: class_2378<T>) {
        for (item in values) {
            class_2378.method_10230(reg, item.first, item.second)
            onRegisteredPost(reg, item)
        }
    }
}

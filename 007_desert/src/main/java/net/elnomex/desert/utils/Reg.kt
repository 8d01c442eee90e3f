/*
 * Queues values with ids under one namespace as register is called, returning each value for
 * inline use, and later writes every queued pair, in insertion order, into a given registry
 * through registerAll.
 */
package net.elnomex.desert.utils

import kotlin.Pair

import net.minecraft.class_2378
import net.minecraft.class_2960

abstract class Reg<T>(val namespace: String) {
    val values = mutableListOf<Pair<class_2960, T>>()
    fun register(any: T, id: String): T {
        values.add(Pair(class_2960(namespace, id), any))
        return any
    }


    fun registerAll(reg: class_2378<T>) {
        for (item in values) {
            class_2378.method_10230(reg, item.first, item.second)
        }
    }
}

/*
 * Collects objects with ids under one namespace, then registers them all into a given registry in
 * the order they were added.
 */
package net.elnomex.desert.utils

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceLocation
import net.elnomex.desert.identifier

abstract class Reg<T>(val namespace: String) {
    val values: MutableList<Pair<ResourceLocation, T>> = mutableListOf()

    /**
     * Returns obj typed as its own subtype I, so callers keep the specific type.
     */
    fun<I: T> register(obj: I, id: String): I {
        values.add(identifier(namespace, id) to obj)
        return obj
    }

    fun registerAll(reg: Registry<T>) {
        for((id, obj) in values) {
            Registry.m_122965_(reg, id, obj)
        }
    }
}

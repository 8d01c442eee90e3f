/*
 * Offers small helpers that pull plain values out of Optional, nullable, Holder or registry-key
 * wrappers.
 */
package net.elnomex.desert.utils.compat

import java.util.Optional
import net.minecraft.core.Holder
import net.minecraft.core.RegistryAccess
import net.minecraft.resources.ResourceKey
import net.minecraft.world.item.enchantment.Enchantment
import net.elnomex.desert.getRegistryRef

/**
 * Throws NoSuchElementException when the Optional is empty.
 */
inline fun <reified T> unwrap(t: Optional<T>): T = t.get()

/**
 * The non-null assertion throws NullPointerException on null.
 */
inline fun <reified T> unwrap(t: T?): T = t!!

inline fun <reified T> unwrapEntry(t: T): T = t

inline fun <reified T> unwrapEntry(t: Holder<T>): T = t.value()

/**
 * Throws if the key's registry is missing, and get() throws when the key has no holder.
 */
inline fun <reified T> unwrapEntry(t: ResourceKey<T>, registry: RegistryAccess): T =
    registry.registryOrThrow(t.getRegistryRef()).getHolder(t).get().value()

fun enchantCompat(e: Enchantment, r: RegistryAccess): Enchantment {
    return e
}

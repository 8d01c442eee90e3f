/*
 * Lets subclasses make tag keys for the single registry whose key their constructor passes in.
 */
package net.elnomex.desert.utils

import net.minecraft.core.Registry
import net.minecraft.resources.ResourceKey
import net.minecraft.resources.ResourceLocation
import net.minecraft.tags.TagKey

abstract class TagObjectHolder<T>(private val key: ResourceKey<Registry<T>>) {
    /**
     * Every tag key made here shares that stored registry key and differs only by id.
     */
    fun tagKey(id: ResourceLocation): TagKey<T> = TagKey.m_203882_(key, id)
}

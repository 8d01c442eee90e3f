/*
 * Derives one tag key per element. It looks up the element's id in the registry named by
 * registryKey and nests that id under root's path. The tag key is then created for the
 * registryValue registry. The operator overloads only obtain a class_5455 from their receiver and
 * delegate to get(element, registryContext). Created keys are memoised per element.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_1297
import net.minecraft.class_2378
import net.minecraft.class_2960
import net.minecraft.class_4538
import net.minecraft.class_5321
import net.minecraft.class_5455
import net.minecraft.class_6862
import net.elnomex.desert.libs.libnz.ext.identifier
import org.jetbrains.annotations.CheckReturnValue

/**
 * Represent a set of tags of type [V]
 * associated with elements of type [K]
 *
 * @property root root identifier used to generate any tag
 */
@CheckReturnValue
class TagKeySet<K, V>(
    val root: class_2960,
    val registries: TagKeySetRegistries<K, V>
) {
    /**
     * Keyed by element only, so the first key computed for an element is kept even if a later call
     * passes another registry context.
     */
    private val keys = mutableMapOf<K, class_6862<V>>()

    init {
        // root's namespace must be non-blank and must not end in "/"; otherwise construction
        // throws IllegalArgumentException.
        require(!root.method_12836().endsWith("/"))
        require(root.method_12836().isNotBlank())
    }

    operator fun get(self: class_4538, element: K): class_6862<V> =
        get(element, self.method_30349())

    operator fun get(self: class_1297, element: K): class_6862<V> =
        get(element, self.method_37908().method_30349())

    operator fun get(registryContext: class_5455, element: K): class_6862<V> =
        get(element, registryContext)

    fun get(element: K, registryContext: class_5455): class_6862<V> {
        // The !! throws NullPointerException when the registry yields no id for the element.
        val kId: class_2960 = registryContext.method_30530(registries.registryKey).method_10221(element)!!
        // Example: with root desert:biome, minecraft:plains gives desert:biome/minecraft/plains,
        // while desert:oasis gives desert:biome/oasis.
        val keyId = if (kId.method_12836() == root.method_12836())
            identifier(root.method_12836(), "${root.method_12832()}/${kId.method_12832()}")
        else
            identifier(root.method_12836(), "${root.method_12832()}/${kId.method_12836()}/${kId.method_12832()}")

        // keyId is computed on every call, even when the cached key is returned.
        return keys.getOrPut(element) {
            class_6862.method_40092(registries.registryValue, keyId)
        }
    }

    class TagKeySetRegistries<K, V>(
        val registryKey: class_5321<out class_2378<K>>,
        val registryValue: class_5321<out class_2378<V>>
    )
}

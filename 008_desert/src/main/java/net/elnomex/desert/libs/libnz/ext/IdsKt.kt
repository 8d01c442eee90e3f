/*
 * Builds identifiers from strings and derives new ones from existing ones: the path rewriters go
 * through method_45136, while withNamespace rebuilds from a new namespace plus the old path.
 */
package net.elnomex.desert.libs.libnz.ext

import net.minecraft.class_2960

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

@Contract(pure = true)
@CheckReturnValue
fun identifier(id: String): class_2960 = class_2960.method_60656(id)

@Contract(pure = true)
@CheckReturnValue
fun identifier(namespace: String, id: String): class_2960 = class_2960.method_60655(namespace, id)

/**
 * Kotlin's replace swaps every occurrence, so path a_b_b with from b and to c becomes a_c_c.
 */
@CheckReturnValue
@Contract(pure = true)
fun class_2960.withReplacedPath(from: String, to: String): class_2960 =
    method_45136(method_12832().replace(from, to))

@CheckReturnValue
@Contract(pure = true)
fun class_2960.withModifiedPath(modifier: (String) -> String): class_2960 =
    method_45136(modifier(method_12832()))

@CheckReturnValue
@Contract(pure = true)
fun class_2960.withNamespace(namespace: String) =
    identifier(namespace, method_12832())

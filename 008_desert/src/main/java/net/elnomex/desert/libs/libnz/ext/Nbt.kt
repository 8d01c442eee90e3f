/*
 * Extension functions on class_2487 read entries by key and return null, or a fallback, rather
 * than failing, and put overloads write positions, states, entity ids and string lists. Most
 * getters first check that the key exists and that its type number matches before reading, so an
 * entry of the wrong type counts as missing. The entity put stores a value that tryGetEntity
 * parses back and resolves in a world.
 */
package net.elnomex.desert.libs.libnz.ext

import kotlin.jvm.optionals.getOrNull
import net.minecraft.class_1297
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_2519
import net.minecraft.class_2680
import net.minecraft.class_2960
import net.minecraft.class_3218
import net.minecraft.class_5455
import net.minecraft.class_7871
import net.minecraft.class_7924
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetInt(key: String): Int? {
    // Both a missing key and an entry whose type number is not 3 give null; the getters below
    // repeat this pattern with 5, 1, 10 and 8.
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 3)
            return this.method_10550(key)
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetFloat(key: String): Float? {
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 5)
            return this.method_10583(key)
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetBlockstate(key: String, manager: class_5455): class_2680 {
    // The key's presence is the only check made here, and the block lookup is fetched from
    // manager's registry for class_7924.field_41254 on each call.
    if (this.method_10545(key)) {
        val state = class_2512.method_10681(
            manager.method_30530(class_7924.field_41254).method_46771(),
            this.method_10562(key)
        )
        return state
    }
    // A missing key yields this fallback state rather than null.
    return class_2246.field_10124.method_9564()
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetBool(key: String): Boolean? {
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 1)
            return this.method_10577(key)
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetCompound(key: String): class_2487? {
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 10)
            return this.method_10562(key)
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetString(key: String): String? {
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 8)
            return this.method_10558(key)
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetListString(key: String): List<String>? {
    if (this.method_10545(key))
        if (this.method_10540(key).toInt() == 9)
            // Elements are read with type number 8 and converted by method_10714; any exception
            // from the read or the mapping becomes null instead of propagating.
            return runCatching {
                this.method_10554(key, 8)
                    .map { it.method_10714() }
                    .toList()
            }.getOrNull() ?: return null
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetIdentifier(key: String): class_2960? {
    val idRaw = tryGetString(key) ?: return null
    // A missing or non-string entry gives null through tryGetString; otherwise the nullable result
    // of method_12829 is passed through.
    return class_2960.method_12829(idRaw)
}

fun class_2487.put(key: String, pos: class_2338) {
    this.method_10566(key, class_2512.method_10692(pos))
}

fun class_2487.put(key: String, state: class_2680) {
    this.method_10566(key, class_2512.method_10686(state))
}

fun class_2487.put(key: String, entity: class_1297) {
    // Only method_5667() of the entity is stored; tryGetEntity resolves that value back to an
    // entity by searching a world.
    this.method_10566(key, class_2512.method_25929(entity.method_5667()))
}

fun class_2487.put(key: String, list: Collection<String>) {
    val listRaw = class_2499()
    // Strings are wrapped one by one and appended in the collection's iteration order, so an empty
    // collection still writes an empty list under key.
    list.map { class_2519.method_23256(it) }.forEach { listRaw.add(it) }
    this.method_10566(key, listRaw)
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetPos(key: String): class_2338? {
    // Current format: position stored as an int array
    if (this.method_10573(key, 11)) {
        // getOrNull turns an empty Optional from method_10691 into null.
        return class_2512.method_10691(this, key).getOrNull()
    }
    // Legacy format: compound with int entries "X", "Y" and "Z"
    if (this.method_10573(key, 10)) {
        val posRaw = this.method_10562(key)
        // All three coordinates must be present with type number 3. For example, {X:1, Y:64} has
        // no Z, so the legacy branch falls through to null.
        if (
            posRaw.method_10573("X", 3) &&
            posRaw.method_10573("Y", 3) &&
            posRaw.method_10573("Z", 3)
        ) {
            return class_2338(
                posRaw.method_10550("X"),
                posRaw.method_10550("Y"),
                posRaw.method_10550("Z")
            )
        }
    }
    return null
}

@CheckReturnValue @Contract(pure = true)
fun class_2487.tryGetState(key: String, lookup: class_7871<class_2248>): class_2680? {
    // Null comes back when the entry is not a compound or when method_10681 throws, unlike
    // tryGetBlockstate, which returns a fallback state.
    if (this.method_10573(key, 10))
        try {
            return class_2512.method_10681(lookup, this.method_10562(key))
        } catch (_: Exception) { }
    return null
}

@CheckReturnValue
fun <T : class_1297> class_2487.tryGetEntity(
    key: String,
    clazz: Class<T>,
    world: class_3218
): T? {
    if (this.method_10545(key)) try {
        // method_25930 reads the entry without a type check, so an exception from it lands in the
        // catch and gives null; only the given world is searched.
        val entityRaw = world.method_14190(class_2512.method_25930(method_10580(key)))
        // isInstance backs the unchecked cast, so an entity of another class gives null rather
        // than a ClassCastException in the caller.
        if (
            entityRaw != null &&
            clazz.isInstance(entityRaw)
        ) @Suppress("UNCHECKED_CAST") return entityRaw as T
    } catch (_: Exception) { }
    return null
}

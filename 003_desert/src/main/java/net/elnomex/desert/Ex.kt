/*
 * Extension helpers for the mod. They read optional typed values from compound tags, count
 * matching stacks in inventories, query and change block-state properties, and edit identifier
 * paths. They also test positions by their low coordinate bits and check that the chunks around a
 * position are loaded before world access. Each helper stands alone, except that neighborsLoaded
 * uses isChunkBorder to skip the chunk lookups for positions away from a border.
 */
package net.elnomex.desert

import com.mojang.datafixers.util.Either
import net.minecraft.class_1263
import net.minecraft.class_1792
import net.minecraft.class_1799
import net.minecraft.class_1922
import net.minecraft.class_1923
import net.minecraft.class_1936
import net.minecraft.class_2246
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_238
import net.minecraft.class_243
import net.minecraft.class_2482
import net.minecraft.class_2487
import net.minecraft.class_2512
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_2960
import net.minecraft.class_4538
import net.minecraft.class_5455
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.minecraft.class_7924
import net.elnomex.desert.utils.Dirs
import kotlin.math.abs

val class_238.volume: Double
    get() = this.method_17939() * this.method_17940() * this.method_17941()

/**
 * Multiplies by 20, so 3 becomes 60.
 */
fun Int.secondsToTicks() = this * 20

fun class_2487.tryGetInt(key: String): Int? {
    // A key stored with a type id other than 3 also yields null, so a mismatched type is treated
    // the same as a missing key.
    return if (this.method_10545(key) && this.method_10540(key) == 3) this.method_10550(key) else null
}

fun class_2487.tryGetBlockstate(key: String, manager: class_5455): class_2680 {
    return if (this.method_10545(key)) class_2512.method_10681(
        manager.method_30530(class_7924.field_41254).method_46771(), this.method_10562(key)
    ) else {
        // A missing key falls back to the default state of class_2246.field_10124 rather than
        // null; the registry used when the key is present comes from the supplied manager.
        class_2246.field_10124.method_9564()
    }
}

fun class_2487.tryGetBool(key: String): Boolean? {
    return if (this.method_10545(key) && this.method_10540(key) == 1) this.method_10577(key) else null
}

fun class_2487.tryGetString(key: String): String? {
    return if (this.method_10545(key) && this.method_10540(key) == 8) this.method_10558(key) else null
}

fun class_1263.contains(item: class_1792): Boolean {
    return this.method_43256 { it.method_31574(item) }
}

/**
 * The count is summed over every slot that matches item, either by class_1799.method_31577 or by
 * having the same item. The loop returns as soon as the running total reaches min, so slots of 10
 * and 7 with min 15 return true at the second slot. With min of zero or less, the check passes on
 * the first slot, but an inventory of size zero returns false.
 */
fun class_1263.containsAtLeast(item: class_1799, min: Int): Boolean {
    var count = 0
    val size = this.method_5439()

    for (i in 0 until size) {
        val stack = this.method_5438(i)
        if (class_1799.method_31577(stack, item) || stack.method_7909() == item.method_7909()) count += stack.method_7947()
        if (count >= min) return true
    }

    return false
}

/**
 * Checks method_28498 before calling method_11654, so a state without the property gives null
 * instead of being queried.
 */
fun <T> class_2680.getOrNull(property: class_2769<T>): T? where T : Comparable<T> = if (!this.method_28498(property))
    null
else
    this.method_11654(property)

fun <E> class_2378<E>.getEntry(id: class_2960): class_6880<E> {
    return this.method_47983(this.method_10223(id))
}

// Sets the property with the given name, if the state has one whose values are of type T
inline fun <reified T : Comparable<T>> class_2680.withOptionnalStr(name: String, value: T): class_2680 {
    val prop = this.method_28501().firstOrNull { it.method_11899() == name }
    // Only the first property with a matching name is considered, and its type is judged from the
    // first entry of method_11898 alone; on no match, the state is returned unchanged.
    if (prop != null && prop.method_11898().first() is T) {
        @Suppress("UNCHECKED_CAST")
        return this.method_11657(prop as class_2769<T>, value)
    }
    return this
}

fun class_2338.toVec3d() = class_243(this.method_10263().toDouble(), this.method_10264().toDouble(), this.method_10260().toDouble())

fun <T> T.isOfList(vararg elems: T): Boolean {
    // Matching uses equals, so with no arguments the result is always false.
    return elems.toList().contains(this)
}

fun class_2960.withReplacedPath(from: String, to: String): class_2960 {
    // Every occurrence of from is replaced, so path a/b_a with from a and to c becomes c/b_c.
    return this.withModifiedPath { it.replace(from, to) }
}

fun class_2960.withModifiedPath(modifier: (String) -> String): class_2960 {
    val path = this.method_12832()

    return this.method_45136(modifier(path))
}

fun isChunkBorder(pos: class_2338): Boolean {
    // Tests the low four bits of x and z. So x = 31 (31 and 15 = 15) or z = -16 (-16 and 15 = 0)
    // counts as a border, while x = 17 with z = 5 does not. The y coordinate is ignored.
    return (pos.method_10263() and 15) == 0 || (pos.method_10263() and 15) == 15 || (pos.method_10260() and 15) == 0 || (pos.method_10260() and 15) == 15
}

// On chunk borders, checks that every chunk touched by the neighbouring positions is loaded
fun neighborsLoaded(worldAccess: class_1936, pos: class_2338): Boolean {
    if (!isChunkBorder(pos)) return true

    // The first element of each position from Dirs.loop is turned into a class_1923. Duplicates
    // are dropped so each one is queried once, and every one must pass method_8393.
    return Dirs.loop(Dirs.HEIGHT, pos)
        .map { class_1923(it.first()) }
        .distinct()
        .all { worldAccess.method_8393(it.field_9181, it.field_9180) }
}

fun class_2680.isAnyOf(vararg values: Either<class_2248, class_6862<class_2248>>): Boolean = values.any{ it.map({ this.method_27852(it) }, { this.method_26164(it) }) }

fun class_1922.isFullCube(pos: class_2338): Boolean{
    val state = this.method_8320(pos)
    // A state counts only if it fails both method_26215 and method_45474, is not a class_2482
    // block, and passes method_26234 at this position.
    return !state.method_26215() && !state.method_45474() && state.method_26204() !is class_2482 && state.method_26234(this, pos)
}

fun class_1936.canSeeSkyOrWater(pos: class_2338) : Boolean{
    var f = pos
    // Steps upward one position at a time while method_22351 holds, then applies method_8311 to
    // the first position where it fails; if it already fails at pos, pos itself is tested.
    while(method_22351(f)){
        f = f.method_10084()
    }

    return method_8311(f)
}

fun class_4538.isAirOrReplace(pos: class_2338): Boolean{
    val state = method_8320(pos)
    // Uses the same two checks that isFullCube rejects, here accepting either one.
    return state.method_26215() || state.method_45474()
}

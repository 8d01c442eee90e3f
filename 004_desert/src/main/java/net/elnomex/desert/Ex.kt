/*
 * Helper and extension functions for testing positions, block states and registry entries without
 * repeating the underlying calls. neighborsLoaded depends on isChunkBorder: only positions on an
 * edge column or row of a 16-wide cell trigger a check of neighbouring chunks, and all other
 * positions pass at once.
 */
package net.elnomex.desert

import com.mojang.datafixers.util.Either

import net.minecraft.class_1923
import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2378
import net.minecraft.class_243
import net.minecraft.class_2482
import net.minecraft.class_2680
import net.minecraft.class_2769
import net.minecraft.class_2960
import net.minecraft.class_4538
import net.minecraft.class_6862
import net.minecraft.class_6880
import net.elnomex.desert.utils.Dirs

/**
 * floorMod keeps the remainder in 0..15 even for negative coordinates, so x = -1 gives 15 and x =
 * 32 gives 0. An edge on either x or z counts.
 */
fun isChunkBorder(pos: class_2338): Boolean {
    val xMod = Math.floorMod(pos.method_10263(), 16)
    val zMod = Math.floorMod(pos.method_10260(), 16)
    return xMod == 0 || xMod == 15 || zMod == 0 || zMod == 15
}

fun neighborsLoaded(worldAccess: class_1936, pos: class_2338): Boolean {
    if (!isChunkBorder(pos)) return true
    // Distinct chunks holding the neighbours of the given pos
    val neighbors =
        Dirs.loop(Dirs.HEIGHT, pos).map { class_1923(it.first()) }.distinct()
    // Chunk coordinates are deduplicated first, so each chunk is queried only once. all() stops at
    // the first chunk that reports false.
    return neighbors.all { worldAccess.method_8393(it.field_9181, it.field_9180) }
}

fun <T : Comparable<T>> class_2680.getOrNull(property: class_2769<T>): T? {
    return if (!method_28498(property)) null else method_11654(property)
}

/**
 * Looks up the entry of the value registered under [id].
 * @see class_2378.method_47983
 */
fun <E> class_2378<E>.getEntry(id: class_2960): class_6880<E> {
    return method_47983(method_10223(id))
}

/**
 * The property is looked up by its name, and value is applied only when the property's first
 * allowed value is of type T. Otherwise, including when no property matches the name, the state
 * comes back unchanged.
 */
inline fun <reified T : Comparable<T>> class_2680.withOptionnalStr(name: String, value: T): class_2680 {
    val p = method_28501().find { it.method_11899() == name };
    if (p != null && p.method_11898().first() is T) {
        @Suppress("UNCHECKED_CAST")
        return method_11657(p as class_2769<T>, value);
    }
    return this;
}

fun class_2338.toVec3d(): class_243 {
    return class_243(this.method_10263().toDouble(), this.method_10264().toDouble(), this.method_10260().toDouble())
}

fun <T> T.isOfList(vararg elems: T): Boolean = elems.contains(this)

/**
 * The left side of each Either is tested as a single block and the right side as a tag. The
 * function returns true if any entry matches and false when called with no arguments.
 */
fun class_2680.isAnyOf(vararg values: Either<class_2248, class_6862<class_2248>>) = values.any {
    it.map({ o -> method_27852(o) }, { o -> method_26164(o) })
}

fun class_1936.isFullCube(pos: class_2338): Boolean {
    val blockState = method_8320(pos)
    return !blockState.method_26215() && !blockState.method_45474() && !(blockState.method_26204() is class_2482) && blockState.method_26234(this, pos)
}

fun class_1936.canSeeSkyOrWater(pos: class_2338): Boolean {
    var pos = pos
    while (method_22351(pos)) {
        pos = pos.method_10084()
    }
    return method_8311(pos)
}

fun class_4538.isAirOrReplace(pos: class_2338): Boolean {
    val state = method_8320(pos)
    return state.method_26215() || state.method_45474()
}

/*
 * Fixed tables of block offsets, plus helpers that apply them around a position. loop pairs each
 * offset with the absolute position it reaches from lo. count builds on loop and tallies how the
 * block states at those positions match the given blocks or tags. shuffleCopy returns a copy of a
 * list in random order.
 */
package net.elnomex.desert.utils

import com.mojang.datafixers.util.Either

import java.util.Collections
import java.util.Random

import kotlin.Pair

import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_6862

import java.util.stream.Stream

object Dirs {

    /**
     * The six face neighbors, without (0, -1, 0).
     */
    val CUBE_ONLY_UP: List<class_2382> = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )

    val CUBE: List<class_2382> = listOf(
        class_2382(0, 0, 1),
        class_2382(0, -1, 0),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )

    val CUBE_UPPER = CUBE + class_2382(0, 1, 0)

    /**
     * UHEIGHT, BHEIGHT and HEIGHT hold the four horizontal neighbors one level up, one level down
     * and on the same level.
     */
    val UHEIGHT: List<class_2382> = listOf(
        class_2382(0, 1, 1),
        class_2382(0, 1, -1),
        class_2382(1, 1, 0),
        class_2382(-1, 1, 0)
    )

    val BHEIGHT: List<class_2382> = listOf(
        class_2382(0, -1, 1),
        class_2382(0, -1, -1),
        class_2382(1, -1, 0),
        class_2382(-1, -1, 0)
    )

    val HEIGHT: List<class_2382> = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )

    /**
     * The eight positions that ring the center on its own level, listed in order around it; it is
     * declared var, so it can be reassigned.
     */
    var HEIGHT_SQUARE: List<class_2382> = arrayListOf(
        class_2382(1, 0, 1),
        class_2382(0, 0, 1),
        class_2382(-1, 0, 1),
        class_2382(-1, 0, 0),
        class_2382(-1, 0, -1),
        class_2382(0, 0, -1),
        class_2382(1, 0, -1),
        class_2382(1, 0, 0)
    )

    val DIRS: Array<class_2350> = arrayOf(
        class_2350.field_11034, class_2350.field_11035,
        class_2350.field_11039, class_2350.field_11043
    )

    fun count(
        a: Collection<class_2382>,
        lo: class_2338,
        worldAccess: class_1936,
        vararg blocks: Either<class_6862<class_2248>, class_2248>
    ): Int {
        // Each position adds one for every argument its state matches: a tag on the left via
        // method_26164, or a block on the right via method_27852. For example, two positions that
        // each match one of two arguments give 2, and no arguments give 0.
        return loop(a, lo).mapToInt { pair ->
            val state = worldAccess.method_8320(pair.first)
            blocks.map {
                return@map it.map({ state.method_26164(it) }) { state.method_27852(it) }
            }.count { it }
        }.sum()
    }

    fun loop(
        a: Collection<class_2382>,
        lo: class_2338
    ): Stream<Pair<class_2338, class_2382>> {
        // Works from a copy of lo, so the lazily mapped stream does not read the caller's object.
        val jk = class_2338(lo).method_10062()
        return a.stream().map { Pair(jk.method_10081(it), it) }
    }

    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T> {
        // The input list is left untouched; only the copy is shuffled with x.
        val q = ArrayList(d)
        Collections.shuffle(q, x)
        return q
    }
}

/*
 * Provides fixed sets of integer offsets, plus helpers that turn them into positions around a base
 * position, count matching blocks at those positions, shuffle list copies and sample points along
 * a line. loop pairs each offset with the base position it was added to, and count builds on loop.
 * The sequences returned by loop, line and lineStep are lazy, so they are recomputed each time
 * they are iterated.
 */
package net.elnomex.desert.utils

import com.mojang.datafixers.util.Either
import java.util.Collections
import java.util.Random
import java.util.stream.Stream
import kotlin.math.roundToInt
import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_6862
import org.jetbrains.annotations.Contract

object Dirs {
    /**
     * Same as CUBE but without the (0, -1, 0) offset, so five entries.
     */
    val CUBE_ONLY_UP = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )
    val CUBE = listOf(
        class_2382(0, 0, 1),
        class_2382(0, -1, 0),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )
    /**
     * Appends (0, 1, 0) a second time, so count sees that position twice.
     */
    val CUBE_UPPER = CUBE + class_2382(0, 1, 0)
    /**
     * Four side offsets with the middle component raised by one; BHEIGHT below is the same with it
     * lowered.
     */
    val UHEIGHT = listOf(
        class_2382(0, 1, 1),
        class_2382(0, 1, -1),
        class_2382(1, 1, 0),
        class_2382(-1, 1, 0)
    )
    val BHEIGHT = listOf(
        class_2382(0, -1, 1),
        class_2382(0, -1, -1),
        class_2382(1, -1, 0),
        class_2382(-1, -1, 0)
    )
    val HEIGHT = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )
    /**
     * The eight ring offsets in walking order around the centre; declared var, so it can be
     * reassigned.
     */
    var HEIGHT_SQUARE = listOf(
        class_2382(1, 0, 1),
        class_2382(0, 0, 1),
        class_2382(-1, 0, 1),
        class_2382(-1, 0, 0),
        class_2382(-1, 0, -1),
        class_2382(0, 0, -1),
        class_2382(1, 0, -1),
        class_2382(1, 0, 0)
    )

    val DIRS = arrayOf(
        class_2350.field_11034,
        class_2350.field_11035,
        class_2350.field_11039,
        class_2350.field_11043
    )

    /**
     * Copies before shuffling, so the caller's list keeps its order.
     */
    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T> {
        val q = ArrayList(d)
        Collections.shuffle(q, x)
        return q
    }

    fun lineStep(from: class_243, step: class_243, count: Int): Sequence<class_243> {
        return sequence {
            var prev = from
            // The range 0..count is inclusive, so count + 1 points are yielded, starting with from
            // itself.
            for (i in 0..count) {
                yield(prev)
                prev= prev.method_1019(step)
            }
        }
    }

    // Points from `from` towards `to`, `divisor` points per unit of distance
    fun line(from: class_243, to: class_243,divisor: Int = 1): Sequence<class_243> {
        var step = class_243(to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350)
        val len = step.method_1033()
        // Scales the step so that divisor steps cover one unit of len.
        step = step.method_1021(1/len/divisor)
        // Example: a length of 2.4 with divisor 2 gives a limit of 4, so lineStep yields 5 points.
        val limit = len.roundToInt() * divisor
        return lineStep(from,step,limit)
    }

    @Contract(pure = true)
    fun loopO(a: Collection<class_2382>, lo: class_2338): Stream<Pair<class_2338, class_2382>> {
        // The offsets are added to jk, which is built from a copy of lo.
        val jk = class_2338(lo).method_10062()
        return a.stream().map { e -> jk.method_10081(e) to e }
    }

    @JvmRecord
    data class VecPos(val pos: class_2338, val dir: class_2382){
        /**
         * first and second return the same values as pos and dir, matching the Pair shape that
         * loopO returns.
         */
        val first: class_2338 get() = pos

        @Deprecated("", ReplaceWith("dir"))
        val second: class_2382 get() = dir

        val x: Int get() =pos.method_10263()
        val y: Int get() =pos.method_10264()
        val z: Int get() =pos.method_10260()
    }
    @Contract(value = "_, _ -> new", pure = true)
    fun loop(a: Collection<class_2382>, lo: class_2338): Sequence<VecPos> {
        val jk = lo.method_10062()
        return a.asSequence().map { e -> VecPos(jk.method_10081(e), e) }
    }

    // Counts, over all offset positions, every block entry that matches the state there
    fun count(a: Collection<class_2382>, lo: class_2338,worldAccess: class_1936, vararg blocks: Either<class_6862<class_2248>, class_2248>): Int {
        return loop(a,lo).sumOf { f ->
            val state = worldAccess.method_8320(f.first)
            // Each matching entry adds one, so duplicate or overlapping entries count more than
            // once at the same position.
            blocks.count { b -> b.map({tag -> state.method_26164(tag)},{ x -> state.method_27852(x)})} }
    }
}

/*
 * Holds shared offset lists of class_2382 vectors and helpers that use them around a class_2338
 * origin. loop and loopO add each offset to lo.method_10062() and pair the result with its offset.
 * count feeds loop's output to worldAccess.method_8320 and tests each state against every rule.
 * line turns a segment into a per-point step and count, then hands them to lineStep, which builds
 * a lazy sequence from DirsLineStepClosure.
 */
package net.elnomex.desert.utils

import java.util.Collections
import java.util.Random
import java.util.stream.Stream
import kotlin.math.roundToInt
import net.minecraft.class_1936
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_3825
import org.jetbrains.annotations.Contract

object Dirs {
    /**
     * Five of CUBE's six offsets: every one except (0, -1, 0).
     */
    val CUBE_ONLY_UP = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )
    /**
     * CUBE without (0, 1, 0).
     */
    val CUBE_ONLY_DOWN = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(0, -1, 0),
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
     * CUBE plus a second (0, 1, 0), giving 7 entries, so loop and count visit the upward neighbour
     * twice.
     */
    val CUBE_UPPER = CUBE + class_2382(0, 1, 0)

    /**
     * UHEIGHT, BHEIGHT and HEIGHT share the same four horizontal offsets, at y of 1, -1 and 0.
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
     * A var holding a read-only List copy of the eight offsets around the origin in the y = 0
     * plane, in order around it; only the variable can be reassigned.
     */
    var HEIGHT_SQUARE = mutableListOf<class_2382>(
        class_2382(1, 0, 1),
        class_2382(0, 0, 1),
        class_2382(-1, 0, 1),
        class_2382(-1, 0, 0),
        class_2382(-1, 0, -1),
        class_2382(0, 0, -1),
        class_2382(1, 0, -1),
        class_2382(1, 0, 0)
    ).toList()

    val DIRS = arrayOf(
        class_2350.field_11034,
        class_2350.field_11035,
        class_2350.field_11039,
        class_2350.field_11043
    )

    // Points along the segment from `from` to `to`, `divisor` points per unit of length.
    fun line(from: class_243, to: class_243, divisor: Int = 1): Sequence<class_243> {
        var step =
            class_243(to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350)

        // Example: from (0,0,0) to (3,4,0) with divisor 2 gives len 5, count 10 and step
        // (0.3,0.4,0). Each step is 1/divisor long, but count rounds the length, so len 2.4 with
        // divisor 1 gives 2 unit steps. A zero-length segment gives count 0.
        val len = step.method_1033()
        val count = len.roundToInt() * divisor
        step = step.method_1021(1.0 / len / divisor)

        return lineStep(from, step, count)
    }

    fun lineStep(from: class_243, step: class_243, count: Int): Sequence<class_243> {
        // The sequence is lazy: points come from DirsLineStepClosure only as it is iterated.
        return sequence(DirsLineStepClosure(from, count, step))
    }

    /**
     * Adds one for each rule matching at each position, so one position can count several times.
     * The result is 0 when no rules are given. Each test also receives worldAccess.method_8409().
     */
    fun count(a: Collection<class_2382>, lo: class_2338, worldAccess: class_1936, vararg blockRules: class_3825): Int {
        var count = 0

        for (f in loop(a, lo)) {
            val state = worldAccess.method_8320(f.first())
            for (b in blockRules)
                if (b.method_16768(state, worldAccess.method_8409())) count++
        }

        return count
    }

    @JvmRecord
    data class VecPos(val pos: class_2338, val dir: class_2382) {
        
        fun x(): Int = pos.method_10263()
        
        fun y(): Int = pos.method_10264()
        
        fun z(): Int = pos.method_10260()
        
        fun first(): class_2338 {
            return pos
        }
        
        @Deprecated("", ReplaceWith("dir"))
        fun second(): class_2382 {
            return dir
        }

    }

    @Contract(value = "_, _ -> new", pure = true)
    fun loop(a: Collection<class_2382>, lo: class_2338): Sequence<VecPos> {
        val jk = lo.method_10062()

        return a.asSequence().map {
            VecPos(jk.method_10081(it), it)
        }
    }

    @Contract(pure = true)
    fun loopO(a: Collection<class_2382>, lo: class_2338): Stream<Pair<class_2338, class_2382>> {
        // Same result as loop, but as a Stream of Kotlin Pairs, after first copying lo through the
        // class_2338 constructor.
        val jk = class_2338(lo).method_10062()

        return a.stream().map {
            Pair(jk.method_10081(it), it)
        }
    }

    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T> {
        // Shuffling a new ArrayList leaves d in its original order.
        val q: MutableList<T> = ArrayList(d)
        Collections.shuffle(q, x)

        return q
    }
}

/*
 * Holds fixed lists of integer offsets and helpers that turn an origin and a list of offsets into
 * lazy sequences of positions. Some helpers also pair each position with a block state, read
 * through a CachedChunk or the world view. loop builds VecPos entries, loopState maps them to
 * StateVecPos, and SizedSequence carries the known element count through each map so
 * countIsAtLeast and countIsAtMost can stop early. Other helpers walk lines, flood fills and
 * random points in a box, and the asRule extensions wrap blocks, states, tags or block arrays as
 * class_3825 rules for count.
 */
package net.elnomex.desert.libs.libnz.utils

import java.util.Collections
import java.util.Random
import java.util.concurrent.atomic.AtomicReference
import java.util.function.BiPredicate
import java.util.stream.Stream
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign
import net.minecraft.class_1922
import net.minecraft.class_1936
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_2350
import net.minecraft.class_238
import net.minecraft.class_2382
import net.minecraft.class_243
import net.minecraft.class_2680
import net.minecraft.class_3798
import net.minecraft.class_3819
import net.minecraft.class_3820
import net.minecraft.class_3825
import net.minecraft.class_3827
import net.minecraft.class_4538
import net.minecraft.class_5819
import net.minecraft.class_6862
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

@Suppress("unused")
object Dirs {
    /**
     * CUBE without (0,-1,0), so it has five entries and its order differs from CUBE.
     */
    val CUBE_ONLY_UP = listOf(
        class_2382(0, 0, 1),
        class_2382(0, 0, -1),
        class_2382(0, 1, 0),
        class_2382(1, 0, 0),
        class_2382(-1, 0, 0)
    )

    /**
     * CUBE without (0,1,0), again five entries.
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
     * These are steps to apply one after another, not offsets from the origin. Their running sums
     * are (0,0,1), (0,-1,0), (0,0,-1), (0,1,0), (1,0,0) and (-1,0,0), which is exactly CUBE in
     * order.
     */
    val CUBE_BY_ADDS_OP = arrayOf(
        class_2382(0, 0, 1),
        class_2382(0, -1, -1),
        class_2382(0, 1, -1),
        class_2382(0, 1, 1),
        class_2382(1, -1, 0),
        class_2382(-2, 0, 0)
    )

    /**
     * CUBE already holds (0,1,0), so this list has seven entries and visits that offset twice.
     */
    val CUBE_UPPER = CUBE + class_2382(0, 1, 0)

    /**
     * The four side offsets, one level above.
     */
    val UHEIGHT = listOf(
        class_2382(0, 1, 1),
        class_2382(0, 1, -1),
        class_2382(1, 1, 0),
        class_2382(-1, 1, 0)
    )

    /**
     * The four side offsets, one level below.
     */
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
     * The same four sides as HEIGHT, but two steps out.
     */
    val HEIGHT_2_DIST = listOf(
        class_2382(0, 0, 2),
        class_2382(0, 0, -2),
        class_2382(2, 0, 0),
        class_2382(-2, 0, 0)
    )

    val HEIGHT_SQUARE: List<class_2382>
    val HEIGHT_SQUARE_AND_2_DIST: List<class_2382>

    // HEIGHT_SQUARE with up, and with up and down
    val HEIGHT_SQUARE_UP: List<class_2382>
    val HEIGHT_SQUARE_UP_DOWN: List<class_2382>

    /**
     * Object properties initialise in the order they appear in the source, so HEIGHT_2_DIST is
     * already set here. CUBE_HEIGHT_SQUARE must stay below this block, or it would read
     * HEIGHT_SQUARE before it is assigned.
     */
    init {
        // The eight horizontal neighbours, listed in order around the ring.
        val squareDirs: List<class_2382> = listOf(
            class_2382(1, 0, 1),
            class_2382(0, 0, 1),
            class_2382(-1, 0, 1),
            class_2382(-1, 0, 0),
            class_2382(-1, 0, -1),
            class_2382(0, 0, -1),
            class_2382(1, 0, -1),
            class_2382(1, 0, 0),
        )
        HEIGHT_SQUARE = squareDirs.toList()
        // Twelve entries: the ring of eight and then the four two-step offsets.
        HEIGHT_SQUARE_AND_2_DIST = HEIGHT_SQUARE + HEIGHT_2_DIST
        HEIGHT_SQUARE_UP = squareDirs + class_2382(0, 1, 0)
        HEIGHT_SQUARE_UP_DOWN = HEIGHT_SQUARE_UP + class_2382(0, -1, 0)
    }

    // CUBE with square, require removing duplication
    val CUBE_HEIGHT_SQUARE = (CUBE + HEIGHT_SQUARE).distinct()

    /**
     * Every position of the box between the two corners, turned into an offset list with
     * method_10062. The centre is included.
     */
    val CUBE_3_BY_3 =
        class_2338.method_10097(class_2338(-1, -1, -1), class_2338(1, 1, 1)).map { it.method_10062() }.toList()

    val DIRS = arrayOf(
        class_2350.field_11034,
        class_2350.field_11035,
        class_2350.field_11039,
        class_2350.field_11043
    )

    @CheckReturnValue
    fun line(
        from: class_243,
        to: class_243,
        divisor: Int = 1
    ): Sequence<class_243> {
        // The step is the full difference scaled by 1 / (len * divisor), and count is round(len) *
        // divisor. For example, len 5 with divisor 2 gives 10 steps, each a tenth of the
        // difference.
        val f = from
        val t = to
        var step = class_243(t.field_1352 - f.field_1352, t.field_1351 - f.field_1351, t.field_1350 - f.field_1350)
        val len = step.method_1033()
        step = step.method_1021(1.0 / len / divisor)
        val count = len.roundToInt() * divisor
        return lineStep(from, step, count)
    }

    @CheckReturnValue
    fun lineStep(
        from: class_243,
        step: class_243,
        count: Int
    ): Sequence<class_243> {
        return sequence(DirsLineStepClosure(from, count, step))
    }

    @CheckReturnValue
    fun count(
        dirs: Collection<class_2382>,
        lo: class_2338,
        worldAccess: class_1936,
        vararg blockRules: class_3825
    ): Int {
        // A position adds one for each rule it matches, so two matching rules count it twice. Each
        // rule gets a random source from worldAccess.method_8409().
        var count = 0
        loop(dirs, lo).forEach { f ->
            val state = worldAccess.method_8320(f.first())
            for (b in blockRules) {
                if (b.method_16768(state, worldAccess.method_8409())) {
                    count++
                }
            }
        }
        return count
    }

    @CheckReturnValue
    @Contract(value = "_, _ -> new", pure = true)
    fun loop(
        dirs: Collection<class_2382>,
        pos: class_2338
    ): SizedSequence<VecPos> {
        // origin is taken once, and each entry is origin.method_10081(offset). The result is lazy
        // and declares dirs.size as its size.
        val origin = pos.method_10062()
        return SizedSequence(dirs.asSequence(), dirs.size).map { e -> VecPos(origin.method_10081(e), e) }
    }

    @CheckReturnValue
    fun loopState(
        dirs: Collection<class_2382>,
        pos: class_2338,
        worldView: class_4538,
    ): SizedSequence<StateVecPos> {
        // One CachedChunk, built around pos, serves every state lookup made by this sequence.
        val cache = CachedChunk(worldView, pos)
        return SizedSequence(
            loop(dirs, pos)
                .map { e ->
                    StateVecPos(cache.method_8320(e.pos), e)
                }, dirs.size
        )
    }

    /**
     * Same as the overload above, but the caller supplies the cache, so one cache can be shared
     * across several calls.
     */
    @CheckReturnValue
    fun loopState(
        dirs: Collection<class_2382>,
        pos: class_2338,
        cache: CachedChunk,
    ): SizedSequence<StateVecPos> {
        return SizedSequence(
            loop(dirs, pos)
                .map { e ->
                    StateVecPos(cache.method_8320(e.pos), e)
                }, dirs.size
        )
    }

    @CheckReturnValue
    fun loopState(
        worldView: class_4538,
        start: class_2338,
        end: class_2338,
    ): SizedSequence<StatePos> {
        // Inclusive extent on each axis. For example, corners (0,0,0) and (2,1,3) give 3 * 2 * 4 =
        // 24.
        val size = (abs(start.method_10263() - end.method_10263()) + 1) *
                (abs(start.method_10264() - end.method_10264()) + 1) *
                (abs(end.method_10260() - start.method_10260()) + 1)
        // Fewer than 32 positions read through a CachedChunk centred on the midpoint, using
        // integer division, so 24 positions in the example above centre on (1,0,1). Larger boxes
        // read from worldView directly.
        val cache: class_1922 = if (size < 32) CachedChunk(
            worldView, class_2338(
                (start.method_10263() + end.method_10263()) / 2,
                (start.method_10264() + end.method_10264()) / 2,
                (start.method_10260() + end.method_10260()) / 2
            )
        ) else worldView

        return SizedSequence(
            class_2338.method_10097(start, end).asSequence().map { e ->
                StatePos(e.method_10062(), cache.method_8320(e))
            }, size
        )
    }

    @JvmRecord
    data class StateVecPos(val state: class_2680, val vecPos: VecPos) {
        fun pos() = vecPos.pos

        fun dir() = vecPos.dir
    }

    @JvmRecord
    data class StatePos(val pos: class_2338, val state: class_2680)

    @JvmRecord
    data class VecPos(val pos: class_2338, val dir: class_2382) {
        /**
         * first() and the deprecated second give pair-style access to pos and dir. Java sees the
         * latter as second().
         */
        fun first() = pos

        fun x() = pos.method_10263()

        fun y() = pos.method_10264()

        fun z() = pos.method_10260()

        @Deprecated("", ReplaceWith("dir"))
        @get:JvmName("second")
        val second: class_2382
            get() = dir
    }

    @CheckReturnValue
    @Contract(pure = true)
    fun loopO(
        dirs: Collection<class_2382>,
        lo: class_2338
    ):
            Stream<Pair<class_2338, class_2382>> {
        // Unlike loop, this returns a java.util.stream.Stream of Kotlin Pair values and copies lo
        // through the class_2338 constructor first.
        val origin = class_2338(lo).method_10062()
        return dirs.stream().map { e -> Pair(origin.method_10081(e), e) }
    }

    @CheckReturnValue
    fun loopCubeFast(pos: class_2338): Iterator<class_2338.class_2339> {
        // Starts from pos.method_25503() and applies CUBE_BY_ADDS_OP step by step, so the running
        // position visits the CUBE neighbours.
        val mpos = pos.method_25503()
        return FastOpSameIterator(
            CUBE_BY_ADDS_OP,
            mpos
        )
    }

    /**
     * Every next() applies the next offset to the one mutablePos held here, so each call builds on
     * the previous one. Calling next() after hasNext() is false indexes past the array and throws.
     */
    class FastOpSameIterator(
        private val offsetsSequence: Array<class_2382>,
        private val mutablePos: class_2338.class_2339
    ) :
            Iterator<class_2338.class_2339> {

        var index = 0
        override fun next(): class_2338.class_2339 {
            index++
            return mutablePos.method_30927(offsetsSequence[index - 1])
        }

        @CheckReturnValue
        override fun hasNext(): Boolean {
            return index < offsetsSequence.size
        }
    }

    @CheckReturnValue
    fun highestAxisDiff(from: class_2338, to: class_2338): class_2338? {
        // diff is to.method_10081(from.method_35830(-1)). Identical positions return null.
        val diff = to.method_10081(from.method_35830(-1))
        if (diff.method_10263() == 0 && diff.method_10264() == 0 && diff.method_10260() == 0) return null
        // Keeps only the largest axis, with its sign. Ties go to x, then y. For example, (3,-3,1)
        // gives (3,0,0) and (1,-4,4) gives (0,-4,0).
        return if (abs(diff.method_10263()) >= abs(diff.method_10264()) && abs(diff.method_10263()) >= abs(diff.method_10260())) {
            class_2338(diff.method_10263(), 0, 0)
        } else if (abs(diff.method_10264()) >= abs(diff.method_10263()) && abs(diff.method_10264()) >= abs(diff.method_10260())) {
            class_2338(0, diff.method_10264(), 0)
        } else class_2338(0, 0, diff.method_10260())
    }

    @CheckReturnValue
    fun fillIteration(
        worldView: class_4538,
        startPos: class_2338,
        predicate: BiPredicate<class_2338, Lazy<class_2680>>,
        maxDepth: Int = 16,
        offsets: List<class_2382> = CUBE
    ): Sequence<class_2338> {
        // Each call creates fresh visited, front and depth state that only its own closure uses.
        // The predicate receives the state as a Lazy, so it can decide without reading it.
        val visited = mutableSetOf<class_2338>(startPos)
        val front = mutableSetOf(startPos)
        val depth = AtomicReference<Int?>(0)
        return sequence(
            DirsFillIterationClosure(predicate, startPos, depth, maxDepth, front, offsets, visited, worldView)
        )
    }

    fun getRandomBlockPos(
        worldView: class_4538,
        box: class_238,
        tryMinDist: Int,
        maxMisses: Int = 32
    ): Sequence<class_2338> {
        require(tryMinDist > 0)
        val posesDiv = mutableSetOf<class_2338>()
        // Comparing squared distances avoids a square root. tryMinDist 4 rejects any point whose
        // method_10262 to an earlier point is below 16.
        val distSq = tryMinDist * tryMinDist
        // misses and posesDiv live outside the sequence builder, so every iteration of the
        // returned sequence shares them. Misses are never reset by a hit, and maxMisses caps the
        // total.
        var misses = 0
        val random = Random()
        // random positions in the box, at least tryMinDist from the ones already given; stops after maxMisses misses
        return sequence {
            while (misses < maxMisses) {
                val pos = class_2338.method_49637(
                    box.field_1323 + random.nextDouble() * box.method_17939(),
                    box.field_1322 + random.nextDouble() * box.method_17940(),
                    box.field_1321 + random.nextDouble() * box.method_17941()
                )
                if (posesDiv.any { it.method_10262(pos) < distSq }) misses++
                else {
                    posesDiv.add(pos)
                    yield(pos)
                }
            }
        }
    }

    /**
     * Each component becomes -1, 0 or 1.
     */
    val class_2338.sign: class_2338
        get() = class_2338(method_10263().sign, method_10264().sign, method_10260().sign)

    private fun canUseChunkOptimisation(pos: class_2338, dirs: Collection<class_2382>): Boolean {
        if (canUseChunkOptimisationFast(dirs)) {
            // A position qualifies only when abs(x) % 16 and abs(z) % 16 are both between 1 and
            // 14. For example, x 17 and z 30 give 1 and 14, which passes, while x 16 gives 0,
            // which fails.
            val cx = abs(pos.method_10263()) % 16
            val cz = abs(pos.method_10260()) % 16
            return cx != 0 && cz != 0 && cx < 15 && cz < 15
        }
        return false
    }

    /**
     * Accepts any offsets whose x and z each stay within one step. y is not checked.
     */
    private fun canUseChunkOptimisationSlow(dirs: Collection<class_2382>) =
        dirs.all {
            abs(
                it.method_10263()
            ) <= 1 && abs(it.method_10260()) <= 1
        }

    /**
     * Uses list equality, so any list with the same elements in the same order matches, not only
     * these instances.
     */
    private fun canUseChunkOptimisationFast(dirs: Collection<class_2382>) =
        dirs == HEIGHT || dirs == CUBE || dirs == HEIGHT_SQUARE ||
                dirs == HEIGHT_SQUARE_UP || dirs == HEIGHT_SQUARE_UP_DOWN || dirs == CUBE_ONLY_UP || dirs == CUBE_ONLY_DOWN ||
                dirs == UHEIGHT || dirs == BHEIGHT

    @CheckReturnValue
    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T> {
        // The copy is shuffled and d is left unchanged. A null d makes the ArrayList constructor
        // throw.
        val q: MutableList<T> = ArrayList<T>(d)
        Collections.shuffle(q, x)
        return q
    }

    /**
     * size is declared by the creator and nothing checks it against inner. map keeps it because
     * mapping is one to one. iterator() delegates, so a single-use inner sequence stays
     * single-use.
     */
    open class SizedSequence<T>(protected val inner: Sequence<T>, val size: Int) : Sequence<T> {

        fun <R> map(transform: (T) -> R): SizedSequence<R> {
            return Mapped(inner.map(transform), size)
        }

        override fun iterator(): Iterator<T> {
            return inner.iterator()
        }

        private class Mapped<T>(inner: Sequence<T>, size: Int) : SizedSequence<T>(inner, size)

        companion object {
            /**
             * wraps an array as a sequence of known size
             */
            @CheckReturnValue
            fun <T> of(array: Array<T>): SizedSequence<T> = SizedSequence(array.asSequence(), array.size)

            /**
             * get size of seq, if it [SizedSequence] otherwise null
             */
            @CheckReturnValue
            fun <T> sizeOf(seq: Sequence<T>): Int? = if (seq is SizedSequence) seq.size else null
        }
    }
}

@CheckReturnValue
fun class_2248.asRule() = class_3819(this)
@CheckReturnValue
fun class_2680.asRule() = class_3820(this)
@CheckReturnValue
fun class_6862<class_2248>.asRule() = class_3798(this)
@CheckReturnValue
fun Array<out class_2248>.asRule() = object: class_3825() {
    val list = this@asRule
    override fun method_16768(state: class_2680, random: class_5819): Boolean {
        return this.list.contains(state.method_26204())
    }

    override fun method_16766(): class_3827<*> {
        throw NotImplementedError()
    }
}

@CheckReturnValue
fun <T> Sequence<T>.countIsAtLeast(minI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    // Without a SizedSequence size, only a hit or the end of the sequence stops the loop. For
    // example, with minI 3 over six entries and no hits after four, the early return gives false.
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count >= minI) return true
        // the remaining elements can no longer reach minI
        if (len != null && minI - count > len - loops) return false
    }
    return false
}

@CheckReturnValue
fun <T> Sequence<T>.countIsAtMost(maxI: Int, predicate: (T) -> Boolean): Boolean {
    var count = 0
    var loops = 0
    // For example, with maxI 2 over six entries and no hits after five, 2 > 1 returns true early.
    val len = Dirs.SizedSequence.sizeOf(this)
    for (e in this) {
        if (predicate(e)) count++
        loops++
        if (count > maxI) return false
        // the remaining elements can no longer reach maxI
        if (len != null && maxI - count > len - loops) return true
    }
    return true
}

@CheckReturnValue
fun Dirs.SizedSequence<Dirs.VecPos>.discardDir(): Dirs.SizedSequence<class_2338> = this.map { it.pos }
@CheckReturnValue
@JvmName("discardDirStateVec")
fun Dirs.SizedSequence<Dirs.StateVecPos>.discardDir(): Dirs.SizedSequence<Dirs.StatePos> = this.map { Dirs.StatePos(it.pos(), it.state) }

@CheckReturnValue
fun Sequence<Dirs.VecPos>.pos() = this.map { it.pos }
@CheckReturnValue
@JvmName("posStateVecPos")
fun Sequence<Dirs.StateVecPos>.pos() = this.map { it.pos() }
@CheckReturnValue
fun Sequence<Dirs.StateVecPos>.states() = this.map { it.state }

/**
 * Because SizedSequence's own map is used here, the result keeps its size, unlike the plain
 * Sequence overloads above.
 */
@CheckReturnValue
fun Dirs.SizedSequence<Dirs.VecPos>.pos() = this.map { it.pos }
@CheckReturnValue
@JvmName("posStateVecPos")
fun Dirs.SizedSequence<Dirs.StateVecPos>.pos() = this.map { it.pos() }
@CheckReturnValue
fun Dirs.SizedSequence<Dirs.StateVecPos>.states() = this.map { it.state }

/*
 * Supplies fixed lists of block offsets and helpers that add those offsets to a base position and
 * walk the results lazily. loop pairs each resulting position with its offset as a VecPos, and
 * loopState adds the block state read through a CachedChunk or the level. SizedSequence carries
 * the expected element count alongside a lazy sequence, and its map keeps that count. Other
 * helpers step along a line, pick the dominant axis of two positions, count rule matches around a
 * position, and shuffle a copy of a list.
 */
package net.elnomex.desert.utils

import java.util.Collections
import java.util.Random
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.sign
import net.minecraft.core.BlockPos
import net.minecraft.core.BlockPos.MutableBlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.world.level.BlockGetter
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.minecraft.world.phys.Vec3
import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

object Dirs {

    val CUBE_ONLY_UP = listOf(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(0, 1, 0), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))

    val CUBE_ONLY_DOWN = listOf(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(0, -1, 0), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))

    val CUBE = listOf(
        Vec3i(0, 0, 1), Vec3i(0, -1, 0),
        Vec3i(0, 0, -1), Vec3i(0, 1, 0), Vec3i(1, 0, 0), Vec3i(-1, 0, 0)
    )

    // Cumulative moves: applied one after another to the same position they visit its six neighbours
    val CUBE_BY_ADDS_OP = arrayOf(Vec3i(0, 0, 1), Vec3i(0, -1, -1), Vec3i(0, 1, -1), Vec3i(0, 1, 1), Vec3i(1, -1, 0), Vec3i(-2, 0, 0))

    /**
     * The four horizontal neighbours shifted one block up; BHEIGHT is the same ring one block
     * down.
     */
    val UHEIGHT = listOf(Vec3i(0, 1, 1), Vec3i(0, 1, -1), Vec3i(1, 1, 0), Vec3i(-1, 1, 0))

    val BHEIGHT = listOf(Vec3i(0, -1, 1), Vec3i(0, -1, -1), Vec3i(1, -1, 0), Vec3i(-1, -1, 0))

    val HEIGHT = listOf(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))

    val HEIGHT_2_DIST = listOf(Vec3i(0, 0, 2), Vec3i(0, 0, -2), Vec3i(2, 0, 0), Vec3i(-2, 0, 0))

    val CUBE_UPPER = CUBE + Vec3i(0, 1, 0)

    /**
     * The eight blocks around the centre in the same layer, listed in order walking once around
     * it.
     */
    val HEIGHT_SQUARE = listOf(
        Vec3i(1, 0, 1), Vec3i(0, 0, 1), Vec3i(-1, 0, 1),
        Vec3i(-1, 0, 0),
        Vec3i(-1, 0, -1), Vec3i(0, 0, -1), Vec3i(1, 0, -1),
        Vec3i(1, 0, 0),
    )
    val HEIGHT_SQUARE_AND_2_DIST = HEIGHT_SQUARE.toList() + HEIGHT_2_DIST

    val HEIGHT_SQUARE_UP = HEIGHT_SQUARE + Vec3i(0, 1, 0)

    val HEIGHT_SQUARE_UP_DOWN = HEIGHT_SQUARE_UP + Vec3i(0, -1, 0)

    /**
     * distinct drops the four horizontal offsets that both lists share, leaving 6 + 8 - 4 = 10
     * entries.
     */
    val CUBE_HEIGHT_SQUARE = (CUBE + HEIGHT_SQUARE).distinct()

    val CUBE_3_BY_3 = BlockPos.m_121940_(BlockPos(-1, -1, -1), BlockPos(1, 1, 1)).map { it.m_7949_() }.toList()

    /**
     * Consecutive entries are quarter turns in the same rotational sense, so stepping the index by
     * one turns by 90 degrees.
     */
    val DIRS = arrayOf(Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.NORTH)

    @CheckReturnValue
    fun highestAxisDiff(from: BlockPos, to: BlockPos): BlockPos? {

        val diff = to.m_121955_(from.m_142393_(-1))

        // All three components zero means there is no axis to pick.
        if (diff.m_123341_() == 0 && diff.m_123342_() == 0 && diff.m_123343_() == 0) return null

        // Keeps only the component with the largest absolute value, and ties go to x, then y. For
        // example, (3, -5, 2) gives (0, -5, 0) and (4, 4, 1) gives (4, 0, 0).
        return if (abs(diff.m_123341_()) >= abs(diff.m_123342_()) && abs(diff.m_123341_()) >= abs(diff.m_123343_())) BlockPos(diff.m_123341_(), 0, 0) else {
            if (abs(diff.m_123342_()) >= abs(diff.m_123341_()) && abs(diff.m_123342_()) >= abs(diff.m_123343_())) BlockPos(0, diff.m_123342_(), 0)
            else BlockPos(0, 0, diff.m_123343_())
        }
    }

    @CheckReturnValue
    fun count(a: Collection<Vec3i>, lo: BlockPos, worldAccess: LevelAccessor, vararg blockRules: RuleTest): Int {

        var i = 0

        for(f in Dirs.loop(a, lo)) {
            val state = worldAccess.m_8055_(f.first)
            for(b in blockRules) {
                // Each rule that returns true adds one, so a position matching several rules
                // counts several times. With no rules, the result is 0.
                if(b.m_213865_(state, worldAccess.m_213780_())) i++
            }
        }
        return i
    }

    @CheckReturnValue
    @Contract(pure = true)
    fun loopO(a: Collection<Vec3i>, lo: BlockPos) = kotlin.run {
        // The base is built once and shared by every element of the stream.
        val jk = BlockPos(lo).m_7949_()
        a.stream().map { Pair(jk.m_121955_(it), it) }
    }

    @CheckReturnValue
    @Contract(value = "_, _ -> new", pure = true)
    fun loop(dirs: Collection<Vec3i>, pos: BlockPos) = kotlin.run {
        val jk = pos.m_7949_()
        // The size is dirs.size, known up front. Positions are computed only as the sequence is
        // iterated.
        SizedSequence(dirs.asSequence(), dirs.size).map { VecPos(jk.m_121955_(it), it) }
    }

    @CheckReturnValue
    fun loopCubeFast(pos: BlockPos): Iterator<MutableBlockPos> {
        val mpos = pos.m_122032_()
        val vec3is = CUBE_BY_ADDS_OP
        return FastOpSameIterator(vec3is, mpos)

    }

    class FastOpSameIterator(private val offsetsSequence: Array<Vec3i>,
                             private val mutablePos: MutableBlockPos): Iterator<MutableBlockPos> {

        /**
         * Counts the calls to next so far. It is incremented first, so index - 1 selects the
         * offset for this call.
         */
        var index = 0

        override fun next(): MutableBlockPos {

            index++

            return mutablePos.m_122193_(offsetsSequence[index - 1])
        }

        @CheckReturnValue
        override fun hasNext(): Boolean = index < offsetsSequence.size
    }

    @CheckReturnValue
    fun line(from: Vec3, to: Vec3, divisor: Int = 1): Sequence<Vec3> {

        val sub = Vec3(to.f_82479_ - from.f_82479_, to.f_82480_ - from.f_82480_, to.f_82481_ - from.f_82481_)
        // Dividing sub by step and divisor and taking round(step) * divisor points spaces the
        // points evenly. For example, step 5 with divisor 2 gives a scale of 0.1 and 10 points.
        // When step is 0, the count is 0 and the sequence yields nothing.
        val step = sub.m_82553_()
        val normalise = sub.m_82490_(1.0 / step / divisor)
        val to1 = step.roundToInt() * divisor

        return lineStep(from, normalise, to1)
    }

    @CheckReturnValue
    fun lineStep(from: Vec3, step: Vec3, count: Int): Sequence<Vec3> {
        return sequence {
            // Yields from + step * i for i = 0 until count, so from is included and from + step *
            // count is not. The sequence is recomputed on each iteration.
            repeat(count) { i ->
                yield(Vec3(from.f_82479_ + step.f_82479_ * i, from.f_82480_ + step.f_82480_ * i, from.f_82481_ + step.f_82481_ * i))
            }
        }
    }

    @CheckReturnValue
    fun loopState(dirs: Collection<Vec3i>, pos: BlockPos, worldView: LevelReader): SizedSequence<StateVecPos> {
        val cache = CachedChunk(worldView, pos)
        return SizedSequence(loop(dirs, pos).map { StateVecPos(cache.m_8055_(it.pos), it) }, dirs.size)
    }

    @CheckReturnValue
    fun loopState(dirs: Collection<Vec3i>, pos: BlockPos, cache: CachedChunk): SizedSequence<StateVecPos> {
        return SizedSequence(loop(dirs, pos).map { StateVecPos(cache.m_8055_(it.pos), it) }, dirs.size)
    }

    @CheckReturnValue
    fun loopState(worldView: LevelReader, start: BlockPos, end: BlockPos): SizedSequence<StatePos> {

        // Counts the blocks in the inclusive box. For example, (0,0,0) to (2,1,3) gives 3 * 2 * 4
        // = 24.
        val size = (abs(start.m_123341_() - end.m_123341_()) + 1) * (abs(start.m_123342_() - end.m_123342_()) + 1) * (abs(end.m_123343_() - start.m_123343_()) + 1)

        // Small boxes read through a CachedChunk centred on the box midpoint, and larger ones read
        // the level directly. The midpoint uses integer division, so (0,0,0) to (2,1,3) centres on
        // (1,0,1).
        val cache: BlockGetter = if (size < 32) {
            CachedChunk(worldView, BlockPos((start.m_123341_() + end.m_123341_()) / 2, (start.m_123342_() + end.m_123342_()) / 2, (start.m_123343_() + end.m_123343_()) / 2))
        } else worldView


        return SizedSequence(BlockPos.m_121940_(start, end).asSequence().map { StatePos(it.m_7949_(), cache.m_8055_(it)) }, size)
    }

    @JvmRecord
    data class StatePos(val pos: BlockPos, val state: BlockState)

    @JvmRecord
    data class VecPos(val pos: BlockPos, val dir: Vec3i) {

        val first: BlockPos get() = pos

        inline val x: Int get() = pos.m_123341_()

        inline val y: Int get() = pos.m_123342_()

        inline val z: Int get() = pos.m_123343_()

        @Deprecated("", ReplaceWith("dir"))
        val second: Vec3i get() = dir
    }

    @JvmRecord
    data class StateVecPos(val state: BlockState, val vecPos: VecPos) {

        inline val pos get() = vecPos.pos

        val dir get() = vecPos.dir
    }

    /**
     * size is taken on trust and never checked against how many elements inner actually yields.
     */
    open class SizedSequence<out T>(protected val inner: Sequence<T>, val size: Int) : Sequence<T> {

        fun <R> map(transform: (T) -> R): SizedSequence<R> = Mapped(inner.map(transform), size)

        override fun iterator(): Iterator<T> = inner.iterator()

        companion object {

            @CheckReturnValue
            fun <T> sizeOf(seq: Sequence<T>): Int? = (seq as? SizedSequence<*>)?.size

            @CheckReturnValue
            fun <T> of(array: Array<T>): SizedSequence<T> = SizedSequence(array.asSequence(), array.size)
        }

        private class Mapped<out T>(inner: Sequence<T>, size: Int) : SizedSequence<T>(inner, size)
    }

    val BlockPos.sign: BlockPos
        get() = BlockPos(m_123341_().sign, m_123342_().sign, m_123343_().sign)

    private fun canUseChunkOptimisation(pos: BlockPos, dirs: Collection<Vec3i>): Boolean {
        if (canUseChunkOptimisationFast(dirs)) {
            // Accepts only when both cx and cz lie in 1..14. For example, x = 17 gives 1 and
            // passes, while x = 16 gives 0 and fails.
            val cx = abs(pos.m_123341_()) % 16
            val cz = abs(pos.m_123343_()) % 16

            return cx != 0 && cz != 0 && cx < 15 && cz < 15
        }
        return false
    }

    private fun canUseChunkOptimisationSlow(dirs: Collection<Vec3i>): Boolean {
        // True when every offset moves at most one block along x and z; an empty collection also
        // gives true.
        return dirs.all { abs(it.m_123341_()) <= 1 && abs(it.m_123343_()) <= 1 }
    }

    private fun canUseChunkOptimisationFast(dirs: Collection<Vec3i>): Boolean {
        // Uses list equality rather than identity, so any list with the same elements in the same
        // order matches. CUBE_UPPER, CUBE_HEIGHT_SQUARE and HEIGHT_SQUARE_AND_2_DIST are not among
        // the accepted lists.
        return dirs == HEIGHT || dirs == CUBE || dirs == HEIGHT_SQUARE || dirs == HEIGHT_SQUARE_UP || dirs == HEIGHT_SQUARE_UP_DOWN ||
            dirs == CUBE_ONLY_UP || dirs == CUBE_ONLY_DOWN || dirs == UHEIGHT || dirs == BHEIGHT
    }

    @CheckReturnValue
    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T> {
        // The shuffle works on a new ArrayList, so the caller's list keeps its order.
        val q = ArrayList(d)
        Collections.shuffle(q, x)
        return q
    }
}

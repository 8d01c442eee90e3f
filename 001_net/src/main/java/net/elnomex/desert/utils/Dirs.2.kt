/*
 * Holds neighbour-offset tables for block positions and helpers that turn them into lazy sequences
 * of positions, block states or streams around a centre block. loop adds each offset to the centre
 * and pairs the result with its offset, and loopState and count build on it to read states and
 * match rules. SizedSequence carries the number of offsets alongside the lazy sequence, so callers
 * can get the size without iterating. line and lineStep produce points between two vectors,
 * loopCubeFast walks the six cube neighbours by steps on one mutable position, and shuffleCopy
 * returns a reordered copy of a list.
 */
package net.elnomex.desert.utils

import java.util.Collections
import java.util.Random
import java.util.stream.Stream

import kotlin.math.roundToInt
import kotlin.sequences.sequence

import net.minecraft.core.BlockPos
import net.minecraft.core.Direction
import net.minecraft.core.Vec3i
import net.minecraft.world.level.LevelAccessor
import net.minecraft.world.level.LevelReader
import net.minecraft.world.level.block.state.BlockState
import net.minecraft.world.level.levelgen.structure.templatesystem.RuleTest
import net.minecraft.world.phys.Vec3

import org.jetbrains.annotations.CheckReturnValue
import org.jetbrains.annotations.Contract

object Dirs {
    /**
     * Four horizontal neighbours plus the one above; CUBE_ONLY_DOWN swaps that for the one below.
     */
    val CUBE_ONLY_UP: List<Vec3i> = listOf<Vec3i>(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(0, 1, 0), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))
    val CUBE_ONLY_DOWN: List<Vec3i> = listOf<Vec3i>(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(0, -1, 0), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))
    val CUBE: List<Vec3i> = listOf<Vec3i>(
        Vec3i(0, 0, 1),
        Vec3i(0, -1, 0),
        Vec3i(0, 0, -1),
        Vec3i(0, 1, 0),
        Vec3i(1, 0, 0),
        Vec3i(-1, 0, 0)
    )
    // Relative moves: applied one after another to a mutable position, they visit the six neighbours of CUBE in order.
    val CUBE_BY_ADDS_OP: Array<Vec3i> = arrayOf<Vec3i>(
        Vec3i(0, 0, 1),
        Vec3i(0, -1, -1),
        Vec3i(0, 1, -1),
        Vec3i(0, 1, 1),
        Vec3i(1, -1, 0),
        Vec3i(-2, 0, 0)
    )
    val CUBE_UPPER: List<Vec3i> = CUBE + Vec3i(0, 1, 0)
    /**
     * The four horizontal neighbours one level up; BHEIGHT holds the same four one level down.
     */
    val UHEIGHT: List<Vec3i> = listOf(Vec3i(0, 1, 1), Vec3i(0, 1, -1), Vec3i(1, 1, 0), Vec3i(-1, 1, 0))
    val BHEIGHT: List<Vec3i> =
        listOf(Vec3i(0, -1, 1), Vec3i(0, -1, -1), Vec3i(1, -1, 0), Vec3i(-1, -1, 0))
    val HEIGHT: List<Vec3i> = listOf(Vec3i(0, 0, 1), Vec3i(0, 0, -1), Vec3i(1, 0, 0), Vec3i(-1, 0, 0))
    /**
     * The same four directions as HEIGHT, two blocks away.
     */
    val HEIGHT_2_DIST: List<Vec3i> = listOf(Vec3i(0, 0, 2), Vec3i(0, 0, -2), Vec3i(2, 0, 0), Vec3i(-2, 0, 0))
    /**
     * The eight blocks around the centre at the same height, listed in walking order so each entry
     * touches the one before it.
     */
    val HEIGHT_SQUARE: List<Vec3i> = listOf(
        Vec3i(1, 0, 1),
        Vec3i(0, 0, 1),
        Vec3i(-1, 0, 1), Vec3i(-1, 0, 0), Vec3i(-1, 0, -1), Vec3i(0, 0, -1), Vec3i(1, 0, -1), Vec3i(1, 0, 0)
    )
    val HEIGHT_SQUARE_AND_2_DIST: List<Vec3i> = HEIGHT_SQUARE + HEIGHT_2_DIST
    val HEIGHT_SQUARE_UP: List<Vec3i> = HEIGHT_SQUARE + listOf(Vec3i(0, 1, 0))
    val HEIGHT_SQUARE_UP_DOWN: List<Vec3i> = HEIGHT_SQUARE_UP + listOf(Vec3i(0, -1, 0))
    /**
     * The four horizontal directions, each a quarter turn from the one before.
     */
    val DIRS: Array<Direction> = arrayOf(Direction.EAST, Direction.SOUTH, Direction.WEST, Direction.NORTH)


    /**
     * Builds a sequence of evenly spaced points going from one position towards another.
     *
     * @param from The starting position.
     * @param to The destination position.
     * @param divisor The number of sub steps per unit of distance. Defaults to 1.
     * @return A sequence of positions representing the steps taken.
     */
    @CheckReturnValue
    fun line(from : Vec3, to : Vec3, divisor : Int = 1) : Sequence<Vec3> {
        val delta = to - from
        val len = delta.m_82553_()
        val step = delta.m_82490_(1.0 / len / divisor)
        // len is rounded before multiplying, so with len 5 and divisor 2 the factor above is 0.1
        // and count is 10, while len 2.6 gives count 3 * divisor.
        val count = len.roundToInt() * divisor
        return lineStep(from, step, count)
    }

    @CheckReturnValue
    fun lineStep(from : Vec3, step : Vec3, count: Int) : Sequence<Vec3> = sequence(DirsLineStepClosure(from, count, step))

    /**
     * Delegates iteration to inner and keeps size alongside it, so the count is known without
     * walking the sequence.
     */
    open class SizedSequence<T>(protected val inner: Sequence<T>, val size: Int) : Sequence<T> by inner {

        private class Mapped<T>(inner: Sequence<T>, size: Int) : SizedSequence<T>(inner, size)

        // Mapping is one element to one, so the size carries over unchanged.
        fun <R> map(transform: (T) -> R): SizedSequence<R> {
            return Mapped(inner.map(transform), size)
        }

        companion object {


            @CheckReturnValue
            fun <T : Any?> of(array: Array<T>) = SizedSequence(array.asSequence(), array.size)

            /**
             * Gives null for any sequence that is not a SizedSequence, and never iterates seq.
             */
            @CheckReturnValue
            fun <T : Any?> sizeOf(seq: Sequence<T>) = (seq as? SizedSequence<*>)?.size

        }

    }

    /**
     * Reads the state at each offset position and adds how many of the rules match it, so one
     * state that matches two rules adds 2; each rule also receives worldAccess.m_213780_().
     */
    @CheckReturnValue
    fun count(a : Collection<Vec3i>, lo : BlockPos, worldAccess : LevelAccessor, vararg blockRules : RuleTest) = loop(a, lo).map(VecPos::first).map(worldAccess::m_8055_).sumOf { state -> blockRules.count { it.m_213865_(state, worldAccess.m_213780_()) } }

    @CheckReturnValue
    @Contract(value = "_, _ -> new", pure = true)
    fun loop(dirs: Collection<Vec3i>, pos: BlockPos): SizedSequence<VecPos> {
        // Computed once, before the lazy map, so every offset is added to the same base.
        val jk: BlockPos = pos.m_7949_()
        return SizedSequence(dirs.asSequence(), dirs.size).map { e : Vec3i ->
            val pos = jk.m_121955_(e)
            VecPos(pos, e)
        }
    }

    @CheckReturnValue
    fun loopState(dirs : Collection<Vec3i>, pos: BlockPos, worldView: LevelReader): SizedSequence<StateVecPos> =
        SizedSequence(loop(dirs, pos)
            .map { dPos ->
                val blockState = worldView.m_8055_(dPos.pos)
                StateVecPos(blockState, dPos)
            }, dirs.size)

    @JvmRecord
    data class StateVecPos(val state: BlockState, val vecPos: VecPos) {
        fun pos() = vecPos.pos
        fun dir() = vecPos.dir
    }

    @JvmRecord
    data class VecPos(val pos: BlockPos, val dir : Vec3i) {
        fun first() = pos
        fun x() = pos.m_123341_()
        fun y() = pos.m_123342_()
        fun z() = pos.m_123343_()
        /**
         * Kept for Java callers that call second(); it just returns dir.
         */
        @Deprecated("", ReplaceWith("dir"))
        val second: Vec3i
            @JvmName("second") get() = dir
    }

    @CheckReturnValue
    @Contract(pure = true)
    fun loopO(a : Collection<Vec3i>, lo : BlockPos): Stream<Pair<BlockPos, Vec3i>> {
        // Stream form of loop, giving Kotlin Pairs instead of VecPos.
        val jk = BlockPos(lo).m_7949_()
        return a.stream().map { e : Vec3i ->
            val pos = jk.m_121955_(e)
            pos as BlockPos to e as Vec3i
        }
    }

    @CheckReturnValue
    fun loopCubeFast(pos: BlockPos): Iterator<BlockPos.MutableBlockPos> = FastOpSameIterator(CUBE_BY_ADDS_OP, pos.m_122032_())

    class FastOpSameIterator(private val offsetsSequence : Array<Vec3i>, private val mutablePos: BlockPos.MutableBlockPos) : Iterator<BlockPos.MutableBlockPos> {

        // Index of the next offset; once it reaches the array size, hasNext is false, which for
        // CUBE_BY_ADDS_OP happens after six next calls.
        var index = 0
        @CheckReturnValue
        override fun hasNext(): Boolean = index < offsetsSequence.size

        // Moves the shared mutable position by the next offset and returns it.
        override fun next(): BlockPos.MutableBlockPos {
            // Incremented first, so the offset read below is the one at the old index.
            index ++
            return mutablePos.m_122193_(offsetsSequence[index - 1])
        }
    }

    @CheckReturnValue
    fun <T> shuffleCopy(x: Random?, d: List<T>?): List<T?> {
        // Shuffling the new list leaves the order of d untouched, and a Random with the same seed
        // gives the same order.
        val q: MutableList<T?> = ArrayList(d)
        Collections.shuffle(q, x)
        return q
    }

}

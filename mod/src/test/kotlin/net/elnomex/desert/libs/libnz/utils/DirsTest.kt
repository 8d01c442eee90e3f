/*
 * Checks the Dirs helpers. line steps from one point to another, loop offsets a position by each
 * direction in order, and highestAxisDiff keeps only the largest axis of a difference. The count
 * checks on a SizedSequence stop early once the answer is settled, and they still work on plain
 * sequences.
 */
package net.elnomex.desert.libs.libnz.utils

import net.minecraft.class_2338
import net.minecraft.class_2382
import net.minecraft.class_243
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class DirsTest {
    private fun assertPoints(expected: List<class_243>, actual: List<class_243>) {
        assertEquals(expected.size, actual.size)
        // Points are compared by distance within 1e-9, so rounding in the steps cannot fail the
        // test.
        expected.zip(actual).forEach { (e, a) -> assertTrue(e.method_1022(a) < 1e-9, "$e != $a") }
    }

    @Test
    fun lineStepsFromStartToEnd() {
        val from = class_243(1.0, 2.0, 3.0)
        // The difference is (3, 0, 4), a length of 5. One step per block gives 6 points spaced
        // (0.6, 0, 0.8), both ends included.
        val to = class_243(4.0, 2.0, 7.0) // 5 blocks away
        assertPoints((0..5).map { class_243(1.0 + 0.6 * it, 2.0, 3.0 + 0.8 * it) }, Dirs.line(from, to).toList())
        // With 2, the step halves to (0.3, 0, 0.4) and the points double to 11.
        assertPoints((0..10).map { class_243(1.0 + 0.3 * it, 2.0, 3.0 + 0.4 * it) }, Dirs.line(from, to, 2).toList())
    }

    @Test
    fun loopOffsetsThePositionByEachDirectionInOrder() {
        val pos = class_2338(10, 64, -3)
        val loop = Dirs.loop(Dirs.HEIGHT, pos)
        assertEquals(4, loop.size)
        assertEquals(Dirs.HEIGHT, loop.map { it.dir }.toList())
        // HEIGHT's order, as shown by the offsets: +z, −z, +x, −x.
        assertEquals(
            listOf(class_2338(10, 64, -2), class_2338(10, 64, -4), class_2338(11, 64, -3), class_2338(9, 64, -3)),
            loop.discardDir().toList()
        )
    }

    @Test
    fun highestAxisDiffKeepsTheDominantAxis() {
        val from = class_2338(1, 1, 1)
        // The difference is (2, −5, 1). y has the largest size, so only −5 is kept, sign included.
        assertEquals(class_2338(0, -5, 0), Dirs.highestAxisDiff(from, class_2338(3, -4, 2)))
        assertEquals(class_2338(0, 0, 4), Dirs.highestAxisDiff(from, class_2338(0, 2, 5)))
        // The difference (3, 3, 0) ties x and y, and x wins.
        assertEquals(class_2338(3, 0, 0), Dirs.highestAxisDiff(from, class_2338(4, 4, 1))) // ties go to x, then y
        // A zero difference gives null.
        assertNull(Dirs.highestAxisDiff(from, from))
    }

    @Test
    fun countIsAtLeastStopsOnceTheAnswerIsKnown() {
        val tested = mutableListOf<Boolean>()
        assertFalse(Dirs.SizedSequence.of(arrayOf(false, false, false, true)).countIsAtLeast(2) { tested += it; it })
        // After three falses, no match has been found and only one element is left, so 2 matches
        // can no longer be reached.
        assertEquals(3, tested.size) // 2 matches can no longer be reached with one element left
        assertTrue(Dirs.SizedSequence.of(arrayOf(false, true, false, true)).countIsAtLeast(2) { it })
        // A plain sequence of unknown size gives the same answer.
        assertFalse(sequenceOf(false, false, false, true).countIsAtLeast(2) { it })

        assertTrue(Dirs.SizedSequence.of(arrayOf(true, false, false, false)).countIsAtMost(2) { it })
        // Three trues exceed the limit of 2.
        assertFalse(Dirs.SizedSequence.of(arrayOf(true, true, false, true)).countIsAtMost(2) { it })
        assertTrue(sequenceOf(true, true, false).countIsAtMost(2) { it })
    }
}

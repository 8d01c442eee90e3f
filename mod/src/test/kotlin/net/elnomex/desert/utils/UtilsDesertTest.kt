/*
 * Pins down findNextDown's downward search and its depth limit, the visiting order of
 * iterateBlocksGridXZ, and how DifficultyValues maps each difficulty to a value.
 */
package net.elnomex.desert.utils

import net.minecraft.class_1267
import net.minecraft.class_2338
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class UtilsDesertTest {
    @Test
    fun findNextDownSearchesFromThePositionDownToMax() {
        val pos = class_2338(5, 10, 5)
        // The start position itself is tested first, so y 10 matches at once.
        assertEquals(pos, UtilsDesert.findNextDown(pos, { it.method_10264() <= 10 }))
        // With a limit of 4 the search reaches y 6, that is 10 minus 4, but y 5 lies beyond it and
        // gives null.
        assertEquals(class_2338(5, 6, 5), UtilsDesert.findNextDown(pos, { it.method_10264() == 6 }, 4))
        assertNull(UtilsDesert.findNextDown(pos, { it.method_10264() == 5 }, 4))
    }

    @Test
    fun iterateBlocksGridXZStepsOverXThenZAtTheSameHeight() {
        // Start (1, 64, 2), step 16, 2 columns in x and 3 in z: z changes fastest, giving z 2, 18
        // and 34 for x 1 and then for x 17.
        assertEquals(
            listOf(class_2338(1, 64, 2), class_2338(1, 64, 18), class_2338(1, 64, 34), class_2338(17, 64, 2), class_2338(17, 64, 18), class_2338(17, 64, 34)),
            UtilsDesert.iterateBlocksGridXZ(class_2338(1, 64, 2), 16, 2, 3).toList()
        )
    }

    @Test
    fun difficultyValuesTreatPeacefulAsEasy() {
        val values = DifficultyValues(1, 2, 3)
        assertEquals(listOf(1, 1, 2, 3), listOf(class_1267.field_5801, class_1267.field_5805, class_1267.field_5802, class_1267.field_5807).map { values.get(it) })
        assertEquals(5, DifficultyValues(5, 9).get(class_1267.field_5805)) // no easy value: easy uses normal
    }
}

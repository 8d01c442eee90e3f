/*
 * Holds one value per difficulty and returns it for a difficulty or a world; the two-argument
 * constructor reuses normal for easy.
 */
package net.elnomex.desert.utils

import net.minecraft.class_1267
import net.minecraft.class_1936

class DifficultyValues<T> (val easy: T, val normal: T, val hard: T) {
    constructor(normal: T, hard: T) : this(normal, normal, hard)

    fun get(difficulty: class_1267) = when (difficulty) {
        // field_5801 and field_5805 both map to easy.
        class_1267.field_5801, class_1267.field_5805 -> easy
        class_1267.field_5802 -> normal
        class_1267.field_5807 -> hard
    }

    fun get(world: class_1936) : T  = get(world.method_8407())
}

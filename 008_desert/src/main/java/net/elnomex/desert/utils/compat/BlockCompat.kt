/*
 * Gives implementers an overridable use hook taking six arguments; unless overridden it ignores
 * all of them and returns false.
 */
package net.elnomex.desert.utils.compat

import net.minecraft.class_1268
import net.minecraft.class_1657
import net.minecraft.class_1937
import net.minecraft.class_2338
import net.minecraft.class_2680
import net.minecraft.class_3965

interface BlockCompat {
    fun onUseCompat(
        state: class_2680,
        world: class_1937,
        pos: class_2338,
        player: class_1657,
        hand: class_1268,
        hit: class_3965
    ): Boolean = false
}

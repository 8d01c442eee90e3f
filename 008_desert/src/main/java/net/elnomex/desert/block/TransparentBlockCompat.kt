/*
 * Defines a class_2248 subclass that hands its settings unchanged to the parent and overrides
 * three per-state hooks with fixed results, so every state, world and position gets the same
 * answers.
 */
package net.elnomex.desert.block

import net.minecraft.class_1922
import net.minecraft.class_2248
import net.minecraft.class_2338
import net.minecraft.class_259
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_3726
import net.minecraft.class_4970

class TransparentBlockCompat(settings: class_4970.class_2251) : class_2248(settings) {
    override fun method_26159(state: class_2680?,
                              world: class_1922?,
                              pos: class_2338?,
                              context: class_3726?): class_265? {
        // The result comes straight from class_259.method_1073 without reading the context, so
        // null arguments are never touched.
        return class_259.method_1073()
    }

    override fun method_9575(state: class_2680?, world: class_1922?, pos: class_2338?): Float {
        // None of the parameters is read, so this value holds for every state and position,
        // including null inputs.
        return 1f
    }

    override fun method_9579(state: class_2680?, world: class_1922?, pos: class_2338?): Boolean {
        // As with the other overrides, the answer never varies with its arguments.
        return true
    }
}

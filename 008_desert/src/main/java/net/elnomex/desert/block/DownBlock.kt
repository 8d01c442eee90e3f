/*
 * Lets a block sink by its own offset when IS_DOWN is set. Implementers supply the offset and the
 * condition. downBlockUpdateState stores the condition in IS_DOWN, and downBlockMoveVoxelShape
 * reads it back to shift the shape. Half sinks by 0.5 when a matching class_2482 block sits below.
 */
package net.elnomex.desert.block

import net.minecraft.class_1922
import net.minecraft.class_2338
import net.minecraft.class_2482
import net.minecraft.class_265
import net.minecraft.class_2680
import net.minecraft.class_2741
import net.minecraft.class_2746
import net.minecraft.class_2771
import net.minecraft.class_3726
import net.minecraft.class_4538
import net.elnomex.desert.libs.libnz.ext.getOrNull

interface DownBlock {
    fun downBlockShapeDownOffset(state: class_2680): Double
    fun downBlockIsDown(state: class_2680, world: class_4538, pos: class_2338): Boolean

    fun downBlockMoveVoxelShape(shape: class_265, state: class_2680, world: class_1922?, pos: class_2338, context: class_3726?): class_265 {
        // When IS_DOWN is false the shape is returned unchanged. Otherwise it moves only on y, so
        // an offset of 0.5 takes a 0 to 1 box down to -0.5 to 0.5.
        if (!state.method_11654(IS_DOWN)) return shape
        return shape.method_1096(0.0, -downBlockShapeDownOffset(state), 0.0)
    }

    fun downBlockUpdateState(state: class_2680, world: class_4538, pos: class_2338): class_2680 =
        state.method_11657(IS_DOWN, downBlockIsDown(state, world, pos))

    interface Half : DownBlock {
        override fun downBlockShapeDownOffset(state: class_2680): Double = 0.5
        override fun downBlockIsDown(state: class_2680, world: class_4538, pos: class_2338): Boolean {
            val state = world.method_8320(pos.method_10074())
            if (state.method_26204() is class_2482) {
                // The property is read with getOrNull and compared only against
                // class_2771.field_12681. Any other value, or any non-class_2482 block below,
                // gives false.
                if (state.getOrNull(class_2741.field_12485) == class_2771.field_12681) return true
            }
            return false
        }
    }

    companion object {
        val IS_DOWN: class_2746 = class_2746.method_11825("is_down")
    }
}

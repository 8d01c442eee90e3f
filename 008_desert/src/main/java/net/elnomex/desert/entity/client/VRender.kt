/*
 * Supplies a generic renderer for any class_1297 subtype plus a nested model whose posing and
 * drawing methods are empty. An entity rendered through them produces no geometry from this model.
 * The texture is a constant identifier. getTexturedModelData packages a fresh, otherwise untouched
 * class_5609 with both integer arguments set to 0.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_1297
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_5617
import net.minecraft.class_583
import net.minecraft.class_897
import net.elnomex.desert.libs.libnz.ext.identifier

class VRender<T: class_1297>(ctx: class_5617.class_5618?) : class_897<T>(ctx) {

    override fun method_3931(entity: T): class_2960 {
        // The same identifier is returned for every entity, whatever its state.
        return identifier("empty")
    }

    /**
     * Both overrides have empty bodies, so any matrices, vertices, light, overlay or color passed
     * in are ignored.
     */
    class Model<T: class_1297>: class_583<T>() {
        override fun method_2819(
            entity: T?,
            limbAngle: Float,
            limbDistance: Float,
            animationProgress: Float,
            headYaw: Float,
            headPitch: Float
        ) {

        }

        override fun method_2828(
            matrices: class_4587?,
            vertices: class_4588?,
            light: Int,
            overlay: Int,
            color: Int
        ) {

        }

        companion object {
            fun getTexturedModelData(): class_5607 {
                val modelData = class_5609()
                // The returned value is not kept; only modelData itself is passed on below.
                modelData.method_32111()
                return class_5607.method_32110(modelData, 0, 0);
            }
        }
    }
}

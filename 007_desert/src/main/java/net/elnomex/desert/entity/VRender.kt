/*
 * Renders gusts with nothing visible. The renderer points at a texture named "empty", and its
 * nested model neither poses nor draws anything. The model's data holds only a root part on a
 * zero-size texture, so what a player sees of a gust comes from the particles it spawns.
 */
package net.elnomex.desert.entity

import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4588
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_5617
import net.minecraft.class_583
import net.minecraft.class_897
import net.elnomex.desert.libs.libnz.ext.identifier

class VRender(ctx: class_5617.class_5618?) : class_897<Gust>(ctx) {

    /**
     * Texture identifier built by the libnz identifier helper.
     */
    override fun method_3931(entity: Gust) = identifier("empty")
    
    class Model : class_583<Gust>() {
        // There are no parts to pose, so this does nothing.
        override fun method_2819(
            entity: Gust?,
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
                val modelData: class_5609 = class_5609()
                modelData.method_32111()
                // Texture width and height are both 0.
                return class_5607.method_32110(modelData, 0, 0)
            }
        }
    }
}

/*
 * Draws NamelessConstructEntity with a NamelessConstructModel baked from the
 * ModModelsLayers.NAMELESS_CONSTRUCT layer and one fixed texture. It passes 0.3f as the third
 * superclass argument.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.NamelessConstructEntity

class NamelessConstructRenderer(context: class_5617.class_5618) :
    class_927<NamelessConstructEntity, NamelessConstructModel>(
        context,
        NamelessConstructModel(context.method_32167(ModModelsLayers.NAMELESS_CONSTRUCT)),
        0.3f
    ) {
    /**
     * The entity is ignored, so a null argument is accepted and every instance shares TEXTURE.
     */
    override fun method_3931(entity: NamelessConstructEntity?): class_2960 {
        return TEXTURE
    }

    /**
     * Forwards every argument unchanged to the superclass and adds no behaviour, so removing it
     * changes nothing.
     */
    override fun method_4054(
        mobEntity: NamelessConstructEntity,
        f: Float,
        g: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        i: Int
    ) {
        super.method_4054(mobEntity, f, g, matrixStack, vertexConsumerProvider, i)
    }

    companion object {
        val TEXTURE: class_2960 = Desert.id( "textures/entity/nameless_construct.png")
    }
}

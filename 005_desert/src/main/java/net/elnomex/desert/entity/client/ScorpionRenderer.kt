/*
 * Renders scorpions with a model built from the SCORPION layer and one fixed texture, leaving all
 * drawing to the superclass.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.ScorpionEntity

/**
 * The new model is cast to the nullable generic type declared as the superclass's model parameter.
 */
class ScorpionRenderer(context: class_5617.class_5618) : class_927<ScorpionEntity, ScorpionModel<ScorpionEntity?>?>(context, ScorpionModel(context.method_32167(ModModelsLayers.SCORPION)) as ScorpionModel<ScorpionEntity?>?, 0.3F) {
    public companion object {
        val TEXTURE = Desert.id("textures/entity/scorpion.png")
    }

    /**
     * Every scorpion, and a null argument, receives the same texture.
     */
    public override fun method_3931(entity: ScorpionEntity?): class_2960 = TEXTURE

    public override fun method_4072(
        mobEntity: ScorpionEntity,
        yaw: Float,
        tickDelta: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        light: Int
    ) {
        super.method_4072(mobEntity, yaw, tickDelta, matrixStack, vertexConsumerProvider, light)
    }
}

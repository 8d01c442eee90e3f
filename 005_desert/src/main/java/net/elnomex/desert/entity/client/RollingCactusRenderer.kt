/*
 * Renders the rolling cactus with a model built from the ROLLING_CACTUS layer, passing 0.3F to the
 * superclass. The texture switches when the entity reports isProjectile, and the render call adds
 * nothing of its own.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RollingCactusEntity

class RollingCactusRenderer(context: class_5617.class_5618) : class_927<RollingCactusEntity, RollingCactusModel>(context, RollingCactusModel(context.method_32167(ModModelsLayers.ROLLING_CACTUS)), 0.3F) {
    public companion object {
        val TEXTURE = Desert.id("textures/entity/rolling_cactus.png")
        val TEXTURE_PROJECTILE = Desert.id("textures/entity/rolling_cactus_projectile.png")
    }

    /**
     * A null entity, or one whose isProjectile is false, falls back to TEXTURE.
     */
    public override fun method_3931(entity: RollingCactusEntity?): class_2960 = if (entity?.isProjectile == true) TEXTURE_PROJECTILE else TEXTURE

    public override fun method_4072(
        mobEntity: RollingCactusEntity,
        yaw: Float,
        tickDelta: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        light: Int
    ) {
        // Only delegates, so drawing is entirely the superclass's work with this model and
        // texture.
        super.method_4072(mobEntity, yaw, tickDelta, matrixStack, vertexConsumerProvider, light)
    }
}

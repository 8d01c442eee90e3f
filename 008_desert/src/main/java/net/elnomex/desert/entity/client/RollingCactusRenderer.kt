/*
 * Draws RollingCactusEntity with a model baked from the ROLLING_CACTUS layer, switching between
 * two textures on the entity's isProjectile flag. Render calls otherwise go straight to the
 * superclass.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.RollingCactusEntity

class RollingCactusRenderer(context: class_5617.class_5618) : class_927<RollingCactusEntity, RollingCactusModel>(
    context,
    RollingCactusModel(context.method_32167(ModModelsLayers.ROLLING_CACTUS)),
    0.3f
) {
    override fun method_3931(entity: RollingCactusEntity?): class_2960 {
        // The ?. call combined with == true sends a null entity, or one with isProjectile false,
        // to TEXTURE. Only a non-null entity with isProjectile true gets TEXTURE_PROJECTILE.
        return if (entity?.isProjectile == true) TEXTURE_PROJECTILE else TEXTURE
    }

    override fun method_4054(
        mobEntity: RollingCactusEntity,
        f: Float,
        g: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        i: Int
    ) {
        // Pure pass-through; all drawing happens in the superclass.
        super.method_4054(mobEntity, f, g, matrixStack, vertexConsumerProvider, i)
    }

    companion object {
        val TEXTURE: class_2960 = Desert.id(
            "textures/entity/rolling_cactus.png")

        val TEXTURE_PROJECTILE: class_2960 = Desert.id(
            "textures/entity/rolling_cactus_projectile.png")
    }
}

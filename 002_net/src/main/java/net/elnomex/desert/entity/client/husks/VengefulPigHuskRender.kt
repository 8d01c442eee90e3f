/*
 * Renders pig-shaped husks with a pig model, a 0.5 shadow radius and one fixed husk texture.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.client.model.PigModel
import net.minecraft.client.model.geom.ModelLayers
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.MobRenderer
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.animal.Pig
import net.elnomex.desert.Desert

/**
 * The model is baked from the vanilla pig layer supplied by the context, so the husk keeps pig
 * geometry and animations.
 */
class VengefulPigHuskRender(ctx: EntityRendererProvider.Context) : MobRenderer<Pig, PigModel<Pig>>(ctx, PigModel<Pig>(ctx.m_174023_(
    ModelLayers.f_171205_)), 0.5f) {
    companion object {
        val TEXTURE = Desert.id("textures/entity/husks/vengeful_pig_husk.png")
    }
    /**
     * Each pig drawn by this renderer gets the husk texture, regardless of its state.
     */
    override fun m_5478_(abstractSkeletonEntity: Pig): ResourceLocation {
        return TEXTURE
    }
}

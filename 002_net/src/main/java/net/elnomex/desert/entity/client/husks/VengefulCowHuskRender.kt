/*
 * Renders cow-shaped husks with a cow model, a 0.7 shadow radius and a single fixed husk texture.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.client.model.CowModel
import net.minecraft.client.model.geom.ModelLayers
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.MobRenderer
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.animal.Cow
import net.elnomex.desert.Desert

/**
 * The model is baked from the vanilla cow layer taken from the context, so whatever entity is
 * passed in is drawn with cow geometry.
 */
class VengefulCowHuskRender(ctx: EntityRendererProvider.Context) : MobRenderer<Cow, CowModel<Cow>>(ctx, CowModel<Cow>(ctx.m_174023_(
    ModelLayers.f_171284_)), 0.7f) {
    companion object {
        val TEXTURE = Desert.id("textures/entity/husks/vengeful_cow_husk.png")

        // Looks up the superclass "render" field, then always fails
        fun removeVBackportModel(instance: MobRenderer<*,*>) {
            val renderField = runCatching {
                instance::class.java.superclass!!.getDeclaredField("render")
            }
            throw Exception("called")
        }
    }
    /**
     * The same texture is returned for every cow whatever its state, so no variants or baby
     * textures apply.
     */
    override fun m_5478_(abstractSkeletonEntity: Cow): ResourceLocation {
        return TEXTURE
    }
}

/*
 * Draws chickens with the stock chicken renderer but swaps in the vengeful chicken husk texture.
 */
package net.elnomex.desert.entity.client.husks

import net.minecraft.client.renderer.entity.ChickenRenderer
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.resources.ResourceLocation
import net.minecraft.world.entity.animal.Chicken
import net.elnomex.desert.Desert

class VengefulChickenHuskRender(ctx: EntityRendererProvider.Context) : ChickenRenderer(ctx) {
    companion object {
        val TEXTURE = Desert.id("textures/entity/husks/vengeful_chicken_husk.png")
    }
    /**
     * Every entity gets the one husk texture, so state never changes the look.
     */
    override fun m_5478_(abstractSkeletonEntity: Chicken): ResourceLocation {
        return TEXTURE
    }
}

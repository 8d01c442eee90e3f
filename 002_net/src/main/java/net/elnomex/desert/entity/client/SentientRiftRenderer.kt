/*
 * Renders the sentient rift mob with a model baked from its own layer and a 0.3 shadow radius. Its
 * texture cycles through four frames driven by the entity's clientAge. The render type is built
 * from that same frame. Both position-based integer lookups return a fixed 3.
 */
package net.elnomex.desert.entity.client

import com.mojang.blaze3d.vertex.PoseStack
import net.minecraft.client.renderer.MultiBufferSource
import net.minecraft.client.renderer.RenderType
import net.minecraft.client.renderer.entity.EntityRendererProvider
import net.minecraft.client.renderer.entity.MobRenderer
import net.minecraft.core.BlockPos
import net.minecraft.resources.ResourceLocation
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.SentientRiftEntity

class SentientRiftRenderer(context: EntityRendererProvider.Context) :
    MobRenderer<SentientRiftEntity, SentientRiftModel>(
        context,
        SentientRiftModel(context.m_174023_(ModModelsLayers.SENTIENT_RIFT)),
        0.3f
    ) {
    companion object {
        val TEXTURE_BASE = Desert.id("textures/entity/sentient_rift/sentient_rift")
    }

    override fun m_5478_(entity: SentientRiftEntity): ResourceLocation {
        // The path is rewritten by appending a frame suffix, so frames 0 to 3 each hold for two
        // counts of clientAge: age 13 gives 13 % 8 = 5, then 5 / 2 = 2, which yields
        // "sentient_rift_2.png".
        return TEXTURE_BASE.m_247266_ {path -> "${path}_${entity.clientAge % 8 / 2}.png"}
    }

    override fun m_7392_(
        mobEntity: SentientRiftEntity,
        f: Float,
        g: Float,
        matrixStack: PoseStack,
        vertexConsumerProvider: MultiBufferSource,
        i: Int
    ) {
        super.m_7392_(mobEntity, f, g, matrixStack, vertexConsumerProvider, i)
    }

    /**
     * The show and outline flags are ignored, and the render type always uses the frame that
     * m_5478_ picks for this entity.
     */
    override fun m_7225_(
        entity: SentientRiftEntity,
        showBody: Boolean,
        translucent: Boolean,
        showOutline: Boolean
    ): RenderType? = RenderType.m_110473_(m_5478_(entity))

    override fun m_6086_(entity: SentientRiftEntity, pos: BlockPos): Int {
        return 3
    }

    override fun m_114508_(entity: SentientRiftEntity, pos: BlockPos): Int {
        return 3
    }
}

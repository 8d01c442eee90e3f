/*
 * Draws SentientRiftEntity with an animated texture whose frame is derived from clientAge. The
 * render layer is built from that same frame. Both light callbacks are overridden with a single
 * value that drops while field_6235 is positive. Texture and layer stay in step because
 * method_24302 calls method_3931 directly rather than repeating the path logic.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_1921
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_5617
import net.minecraft.class_927
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.SentientRiftEntity

class SentientRiftRenderer(ctx: class_5617.class_5618) : class_927<SentientRiftEntity, SentientRiftModel>(
    ctx,
    SentientRiftModel(ctx.method_32167(ModModelsLayers.SENTIENT_RIFT)),
    0.3f,
) {
    // Cycles through four texture frames, two ticks each
    override fun method_3931(entity: SentientRiftEntity): class_2960 {
        // clientAge % 8 / 2 maps ages 0 to 7 onto frames 0,0,1,1,2,2,3,3 and then repeats. For age
        // 13: 13 % 8 = 5, and 5 / 2 = 2, so the lambda turns the base path into its _2.png
        // variant.
        return TEXTURE_BASE.method_45134 { "${it}_${entity.clientAge % 8 / 2}.png" }
    }

    override fun method_4054(
        mobEntity: SentientRiftEntity,
        f: Float,
        g: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        i: Int
    ) {
        super.method_4054(mobEntity, f, g, matrixStack, vertexConsumerProvider, i)
    }

    override fun method_24302(
        entity: SentientRiftEntity,
        showBody: Boolean,
        translucent: Boolean,
        showOutline: Boolean
    ): class_1921? {
        // Rebuilt on each call, so the layer follows the current animation frame; the flags are
        // not consulted.
        return class_1921.method_23580(method_3931(entity))
    }

    // Full brightness unless recently hurt
    private fun getLight(entity: SentientRiftEntity): Int{
        // Returns 15 when field_6235 is zero or negative, and 3 otherwise.
        return if (entity.field_6235 <= 0) 0xF else 0x3
    }

    override fun method_24087(entity: SentientRiftEntity, pos: class_2338): Int {
        return getLight(entity)
    }

    /**
     * Like method_24087, this ignores pos and uses getLight, so both light values always match.
     */
    override fun method_27950(entity: SentientRiftEntity, pos: class_2338): Int {
        return getLight(entity)
    }

    companion object {
        val TEXTURE_BASE = Desert.id("textures/entity/sentient_rift/sentient_rift")
    }
}

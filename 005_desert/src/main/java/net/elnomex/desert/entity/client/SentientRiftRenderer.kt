/*
 * Draws the sentient rift with an animated texture and a fixed brightness. method_3931 builds a
 * frame path from client age, and method_24302 wraps that same frame in a render layer. Both light
 * hooks share getLight, so the block position never changes the result.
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

class SentientRiftRenderer(context: class_5617.class_5618) : class_927<SentientRiftEntity, SentientRiftModel>(context, SentientRiftModel(context.method_32167(ModModelsLayers.SENTIENT_RIFT)), 0.3f){
    public companion object {
        /**
         * Holds no extension; method_3931 appends the frame suffix. For example, clientAge 13
         * gives (13 % 8) / 2 = 2, so the path ends in _2.png.
         */
        val TEXTURE_BASE = Desert.id("textures/entity/sentient_rift/sentient_rift")
    }

    // Cycles through four texture frames, each shown for two ticks of client age
    override fun method_3931(entity: SentientRiftEntity): class_2960 = TEXTURE_BASE.method_45134 { path -> "${path}_${(entity.clientAge % 8) / 2}.png" }

    override fun method_4072(
        mobEntity: SentientRiftEntity,
        yaw: Float,
        tickDelta: Float,
        matrixStack: class_4587,
        vertexConsumerProvider: class_4597,
        light: Int
    ) {
        super.method_4072(mobEntity, yaw, tickDelta, matrixStack, vertexConsumerProvider, light)
    }

    /**
     * Calls method_3931 again on each call, so the layer stays on the same two-tick frame as the
     * texture.
     */
    override fun method_24302(
            entity: SentientRiftEntity,
            showBody: Boolean,
            translucent: Boolean,
            showOutline: Boolean
    ): class_1921? = class_1921.method_23580(method_3931(entity))

    /**
     * Returns 15 while field_6235 is zero or below and 3 otherwise. No other entity or world state
     * is read.
     */
    private fun getLight(entity: SentientRiftEntity) = if (entity.field_6235 <= 0) 15 else 3

    /**
     * pos is ignored, so this always returns the same value as method_27950.
     */
    override fun method_24087(entity: SentientRiftEntity, pos: class_2338): Int {
        return getLight(entity)
    }

    override fun method_27950(entity: SentientRiftEntity, pos: class_2338): Int {
        return getLight(entity)
    }
}

/*
 * Chooses one of three textures for a glass skeleton and draws it with a render layer built from
 * that texture. method_4119 makes the choice, and both getRenderLayer and method_24302 go back
 * through it, so the layer always uses whichever texture method_4119 picks for that entity.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_1547
import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_5617
import net.minecraft.class_946
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.GlassSkeleton

class GlassSkeletonRender(ctx: class_5617.class_5618) : class_946(ctx) {
    companion object {
        public val TEXTURE = Desert.id("textures/entity/glass_skeleton.png")
        public val TEXTURE_CRACKED = Desert.id("textures/entity/glass_skeleton_cracked.png")
        public val TEXTURE_HEAVILY_CRACKED = Desert.id("textures/entity/glass_skeleton_heavily_cracked.png")
    }

    public override fun method_4119(abstractSkeletonEntity: class_1547): class_2960 {
        // Only a GlassSkeleton can reach the heavily cracked texture. Any other entity passed in
        // gets either TEXTURE or TEXTURE_CRACKED.
        val heavilyCracked = abstractSkeletonEntity is GlassSkeleton && abstractSkeletonEntity.isHeavilyCracked()

        // The 0.01 margin lets a value just below method_6063 still select TEXTURE. For example,
        // 19.995 + 0.01 >= 20 returns TEXTURE, while 19.98 falls through to a cracked texture.
        return if (abstractSkeletonEntity.method_6032() + 0.01f >= abstractSkeletonEntity.method_6063())
            TEXTURE
        else if (heavilyCracked)
            TEXTURE_HEAVILY_CRACKED
        else
            TEXTURE_CRACKED
    }

    protected fun getRenderLayer(
            entity: class_1547,
            showBody: Boolean,
            translucent: Boolean,
            showOutline: Boolean
        ): class_1921? =
        class_1921.method_23580(this.method_4119(entity))

    public override fun method_24302(
            entity: class_1547,
            showBody: Boolean,
            translucent: Boolean,
            showOutline: Boolean
        ): class_1921? =
        getRenderLayer(entity, showBody, translucent, showOutline)
}

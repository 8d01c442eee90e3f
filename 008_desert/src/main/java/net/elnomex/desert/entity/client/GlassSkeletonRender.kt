/*
 * Chooses, on every call, one of three textures for GlassSkeleton and draws the entity through a
 * render layer built from that same texture. The intact texture wins while method_6032 is within
 * 0.01 of method_6063. Otherwise isHeavilyCracked picks between the two cracked textures.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_1921
import net.minecraft.class_2960
import net.minecraft.class_5617
import net.minecraft.class_946
import net.elnomex.desert.Desert
import net.elnomex.desert.entity.GlassSkeleton

class GlassSkeletonRender(ctx: class_5617.class_5618) : class_946<GlassSkeleton>(ctx) {

    /**
     * The 0.01 slack lets a float just short of the limit count as equal. For example, 19.995 +
     * 0.01 = 20.005, which is at least 20, so TEXTURE is used. With 19.9 + 0.01 = 19.91, a cracked
     * texture is used.
     */
    override fun method_4119(abstractSkeletonEntity: GlassSkeleton): class_2960 {
        val cracked = abstractSkeletonEntity.isHeavilyCracked
        // Full health shows the intact texture
        return if (abstractSkeletonEntity.method_6032() + .01f >= abstractSkeletonEntity.method_6063()) TEXTURE
        else if (cracked) TEXTURE_HEAVILY_CRACKED else TEXTURE_CRACKED
    }

    override fun method_24302(
        entity: GlassSkeleton,
        showBody: Boolean,
        translucent: Boolean,
        showOutline: Boolean
    ): class_1921? {
        // Built from method_4119, so the layer always matches the chosen texture; the three flags
        // are not read.
        return class_1921.method_23580(method_4119(entity))
    }

    companion object {
        val TEXTURE: class_2960 = Desert.id( "textures/entity/glass_skeleton.png")
        val TEXTURE_CRACKED: class_2960 = Desert.id(
            "textures/entity/glass_skeleton_cracked.png")
        val TEXTURE_HEAVILY_CRACKED: class_2960 = Desert.id(
            "textures/entity/glass_skeleton_heavily_cracked.png")
    }

}

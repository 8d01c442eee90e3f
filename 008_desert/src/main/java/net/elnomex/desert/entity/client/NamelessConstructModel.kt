/*
 * Builds the 64x64 part tree of the construct and poses it each frame. The body, with the head and
 * both arms attached to it, and the two legs all hang from a "root" part. getTexturedModelData
 * describes the tree, and the constructor looks up the same "root" name in the baked result.
 * method_2819 first resets every part, then applies the walk animation from limb movement and the
 * idle animation from the entity's idle state.
 */
package net.elnomex.desert.entity.client

import net.minecraft.class_5603
import net.minecraft.class_5605
import net.minecraft.class_5606
import net.minecraft.class_5607
import net.minecraft.class_5609
import net.minecraft.class_5610
import net.minecraft.class_630
import net.elnomex.desert.entity.NamelessConstructEntity
import net.elnomex.desert.entity.animation.ModAnimations

/**
 * Weathered-sandstone golem: body with head and arms, two legs. Texture 64x64.
 */
class NamelessConstructModel(root: class_630) : SinglePartEntityModelCommon<NamelessConstructEntity>() {
    /**
     * The name must match the "root" child created in getTexturedModelData; a mismatch fails when
     * the model is built.
     */
    private val root: class_630 = root.method_32086("root")

    companion object {
        @JvmStatic
        fun getTexturedModelData(): class_5607 {
            val modelData = class_5609()
            val modelPartData: class_5610 = modelData.method_32111()
            // Model y grows downward. With the root pivot at 24, the legs (pivot -12, 12 tall)
            // span absolute y 12 to 24. The body spans 0 to 12 and the head spans -8 to 0, giving
            // 32 pixels, or 2 blocks, which matches the entity's height of 2.0.
            val root: class_5610 = modelPartData.method_32117(
                "root",
                class_5606.method_32108(),
                class_5603.method_32090(0f, 24f, 0f)
            )

            val body: class_5610 = root.method_32117(
                "body",
                class_5606.method_32108()
                    .method_32101(0, 0)
                    .method_32098(-5f, -12f, -3f, 10f, 12f, 6f, class_5605(0f)),
                class_5603.method_32090(0f, -12f, 0f)
            )

            body.method_32117(
                "head",
                class_5606.method_32108()
                    .method_32101(32, 0)
                    .method_32098(-4f, -8f, -4f, 8f, 8f, 8f, class_5605(0f)),
                class_5603.method_32090(0f, -12f, 0f)
            )

            // The arm pivots sit at x ±7 and y 2 in absolute terms. The 4-wide boxes cover x -9 to
            // -5 and 5 to 9, just outside the body's -5 to 5.
            body.method_32117(
                "right_arm",
                class_5606.method_32108()
                    .method_32101(32, 16)
                    .method_32098(-2f, -2f, -2f, 4f, 14f, 4f, class_5605(0f)),
                class_5603.method_32090(-7f, -10f, 0f)
            )

            body.method_32117(
                "left_arm",
                class_5606.method_32108()
                    .method_32101(48, 16)
                    .method_32098(-2f, -2f, -2f, 4f, 14f, 4f, class_5605(0f)),
                class_5603.method_32090(7f, -10f, 0f)
            )

            root.method_32117(
                "right_leg",
                class_5606.method_32108()
                    .method_32101(0, 18)
                    .method_32098(-2f, 0f, -2f, 4f, 12f, 4f, class_5605(0f)),
                class_5603.method_32090(-3f, -12f, 0f)
            )

            root.method_32117(
                "left_leg",
                class_5606.method_32108()
                    .method_32101(16, 18)
                    .method_32098(-2f, 0f, -2f, 4f, 12f, 4f, class_5605(0f)),
                class_5603.method_32090(3f, -12f, 0f)
            )

            // The texture size passed here must match the size of the texture image, otherwise the
            // UV offsets above land on the wrong pixels.
            return class_5607.method_32110(modelData, 64, 64)
        }
    }

    override fun method_32008(): class_630 = root

    override fun method_2819(
        entity: NamelessConstructEntity,
        limbSwing: Float,
        limbSwingAmount: Float,
        ageInTicks: Float,
        netHeadYaw: Float,
        headPitch: Float
    ) {
        // Animations are applied on top of the current pose, so every part is reset first;
        // otherwise transforms would carry over from the previous frame.
        method_32008().method_32088().forEach(class_630::method_41923)
        // Driven by limb swing, so the walk cycle plays only while the entity is moving.
        method_48741(ModAnimations.NamelessConstruct.walk, limbSwing, limbSwingAmount, 2f, 2.5f)
        // The idle animation runs only while the entity's idleAnimationState is started, timed by
        // ageInTicks at speed 1.
        method_43782(entity.idleAnimationState, ModAnimations.NamelessConstruct.idle, ageInTicks, 1f)
    }
}

/*
 * Builds and animates the sentient rift model on a 64 by 64 texture: under root sit an inner
 * 4-unit cube r1, a rotated copy inside r2, an outer 10-unit cube o1 and a rotated copy inside o2.
 * The constructor fetches those four by name. Each frame, method_2819 resets all parts and plays
 * the idle animation from the entity's idle state.
 */
package net.elnomex.desert.entity.client;

import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.elnomex.desert.entity.SentientRiftEntity;
import net.elnomex.desert.entity.animation.ModAnimations;

public class SentientRiftModel extends SinglePartEntityModelCommon<SentientRiftEntity> {
    private final class_630 root;
    private final class_630 r1;
    private final class_630 r2;
    private final class_630 o1;
    private final class_630 o2;

    /**
     * Only the four groups are fetched; their rotated children rift2_r1 and outer2_r1 are not.
     */
    public SentientRiftModel(class_630 root) {
        this.root = root.method_32086("root");
        this.r1 = this.root.method_32086("r1");
        this.r2 = this.root.method_32086("r2");
        this.o1 = this.root.method_32086("o1");
        this.o2 = this.root.method_32086("o2");
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 modelPartData = modelData.method_32111();
        class_5610 root = modelPartData.method_32117("root",
                class_5606.method_32108(),
                class_5603.method_32090(0f, 28f, 0f));

        // Offset -2 and size 4 centre the cube on its pivot; root's y of 28 plus this -8 puts it
        // at 20.
        root.method_32117("r1",
                class_5606.method_32108()
                        .method_32101(0, 56)
                        .method_32098(-2f, -2f, -2f, 4, 4, 4, new class_5605(0.0f)),
                class_5603.method_32090(0f, -8f, 0f));

        class_5610 r2 = root.method_32117("r2",
                class_5606.method_32108(),
                class_5603.method_32090(0f, -8f, 0f));

        // Same texture area and box as r1, with the angles set to 0.7854 in size on all three
        // axes, so it shows tilted inside r2.
        r2.method_32117("rift2_r1",
                class_5606.method_32108()
                        .method_32101(0, 56)
                        .method_32098(-2f, -2f, -2f, 4, 4, 4, new class_5605(0.0f)),
                class_5603.method_32091(0f, 0f, 0f, -0.7854f, -0.7854f, 0.7854f));

        root.method_32117("o1",
                class_5606.method_32108()
                        .method_32101(0, 0)
                        .method_32098(-5f, -5f, -5f, 10, 10, 10, new class_5605(0.0f)),
                class_5603.method_32090(0f, -8f, 0f));

        class_5610 o2 = root.method_32117("o2",
                class_5606.method_32108(),
                class_5603.method_32090(0f, -8f, 0f));

        // The y offset -6 with size 10 spans -6 to 4, and the pivot y of 1 shifts it to -5 to 5,
        // lining up with o1.
        o2.method_32117("outer2_r1",
                class_5606.method_32108()
                        .method_32101(0, 0)
                        .method_32098(-5f, -6f, -5f, 10, 10, 10, new class_5605(0.0f)),
                class_5603.method_32091(0f, 1f, 0f, 0f, 1.5708f, 0f));
        return class_5607.method_32110(modelData, 64, 64);
    }

    @Override
    public class_630 method_32008() {
        return this.root;
    }

    @Override
    public void method_2819(SentientRiftEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                            float netHeadYaw, float headPitch) {
        // The reset lets the idle keyframes start from the default pose each frame.
        this.method_32008().method_32088().forEach(class_630::method_41923);
        this.method_43782(entity.getIdleAnimationState(), ModAnimations.SentientRift.idle, ageInTicks, 1f);
    }
}

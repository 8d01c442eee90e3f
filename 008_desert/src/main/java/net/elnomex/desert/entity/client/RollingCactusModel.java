/*
 * Builds and animates the rolling cactus model. getTexturedModelData makes a root group holding a
 * body, with a spike child, and a head, on a 64 by 64 texture. The constructor fetches those parts
 * by the same names. Each frame, method_2819 resets every part, scales root by the entity's size,
 * then plays the roll animation.
 */
package net.elnomex.desert.entity.client;

import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.elnomex.desert.entity.RollingCactusEntity;
import net.elnomex.desert.entity.animation.ModAnimations;

public class RollingCactusModel extends SinglePartEntityModelCommon<RollingCactusEntity> {
    private final class_630 root;
    private final class_630 body;
    private final class_630 head;
    /**
     * The part passed in must hold a child "root" whose direct children are "body" and "head",
     * matching the names in getTexturedModelData.
     */
    public RollingCactusModel(class_630 root) {
        this.root = root.method_32086("root");
        this.body = this.root.method_32086("body");
        this.head = this.root.method_32086("head");
    }

    public static class_5607 getTexturedModelData() {
        class_5609 modelData = new class_5609();
        class_5610 modelPartData = modelData.method_32111();
        class_5610 root = modelPartData
                .method_32117(
                        "root",
                        class_5606.method_32108(),
                        class_5603.method_32090(0F, 24F, 0F)
                );

        // The first box has offset -6 and size 12 on each axis, so it is centred on a pivot at y
        // -6 and spans y -12 to 0 in root space; the second box has zero x extent, a flat panel.
        class_5610 body = root.method_32117("body",
                class_5606.method_32108()
                        .method_32101(0, 0)
                        .method_32098(-6F, -6F, -6F, 12F, 12F, 12F, new class_5605(0F))
                        .method_32101(0, 10)
                        .method_32098(6F, -7F, -7F, 0F, 14F, 14F, new class_5605(0F)),
                class_5603.method_32090(0F, -6F, 0F)
        );
        body
                .method_32117(
                        "spike_r1",
                        class_5606.method_32108()
                                .method_32101(0, 10)
                        .method_32098(-1F, -8F, -7F, 0F, 14F, 14F, new class_5605(0F)),
                        class_5603.method_32091(-4.75F, 0F, 1F, 1.5708F, 0F, 0F)
                );

        root.method_32117("head",
                class_5606.method_32108()
                        .method_32101(0, 52)
                        .method_32098(-6F, -12F, -8F, 12F, 12F, 0F, new class_5605(0F)),
                class_5603.method_32090(0F, 0F, 0F)
        );

        return class_5607.method_32110(modelData, 64, 64);
    }

    @Override
    public void method_2819(RollingCactusEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // The reset must come before the *= lines, or the size factor would compound each frame.
        this.method_32008().method_32088().forEach(class_630::method_41923);

        // scale the whole model with the entity's size
        this.method_32008().field_37938 *= entity.getSize();
        // For example, a size of 2 turns a reset value of 1 into 2 on all three axes.
        this.method_32008().field_37939 *= entity.getSize();
        this.method_32008().field_37940 *= entity.getSize();

        // The roll follows limbSwing and limbSwingAmount rather than ageInTicks, so it tracks
        // movement, not elapsed time.
        this.method_48741(ModAnimations.RollingCactus.roll, limbSwing, limbSwingAmount, 1f, 2.5f);
    }

    @Override
    public class_630 method_32008() {
        return root;
    }
}

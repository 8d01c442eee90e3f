/*
 * Builds and animates the scorpion model, halving it for babies. getTexturedModelData hangs every
 * piece from one body part on a 32 by 32 texture: two claw groups, six legs and a three-link tail,
 * each drawn by a rotated child box. The constructor keeps only body, and method_32008 returns it,
 * so the per-frame reset, baby scaling and animations in method_2819 reach the whole tree through
 * that single part.
 */
package net.elnomex.desert.entity.client;

import net.minecraft.class_5603;
import net.minecraft.class_5605;
import net.minecraft.class_5606;
import net.minecraft.class_5607;
import net.minecraft.class_5609;
import net.minecraft.class_5610;
import net.minecraft.class_630;
import net.elnomex.desert.entity.ScorpionEntity;
import net.elnomex.desert.entity.animation.ModAnimations;

public class ScorpionModel<T extends ScorpionEntity> extends SinglePartEntityModelCommon<T> {
	/**
	 * Multiplier applied to all three of body's scale fields for babies, so a reset value of 1
	 * becomes 0.5.
	 */
	private static final float BABY_SCALE = 0.5f;
	private final class_630 body;

	/**
	 * Only "body" is looked up; the claws, legs and tail remain reachable as its descendants.
	 */
	public ScorpionModel(class_630 root) {
		this.body = root.method_32086("body");
	}

	public static class_5607 getTexturedModelData() {
		class_5609 modelData = new class_5609();
		class_5610 modelPartData = modelData.method_32111();
		// Every other part below is added under body, directly or through a nested group, which is
		// why scaling body shrinks the whole scorpion.
		class_5610 body = modelPartData.method_32117("body",
				class_5606.method_32108()
						.method_32101(0, 0)
						.method_32098(-4f, -3f, -4f, 4, 2, 6, new class_5605(0.0f))
						.method_32101(0, 13)
						.method_32098(-3f, -3.1f, -5f, 2, 1, 2, new class_5605(0.0f)),
				class_5603.method_32090(2f, 24f, 1f));

		// Each claw is an empty group on body whose visible boxes sit in rotated children; claw1
		// nests a group claw and claw2 nests bone, so moving the outer group carries the inner
		// one.
		class_5610 claw1 = body.method_32117("claw1",
				class_5606.method_32108(),
				class_5603.method_32090(-3.75f, -2f, -2.75f));

		claw1.method_32117("claw11_r1",
				class_5606.method_32108()
						.method_32101(6, 16)
						.method_32098(-0.9962f, -0.4164f, -0.5385f, 1, 4, 1, new class_5605(0.0f)),
				class_5603.method_32091(-1.2107f, 0.2823f, 0.0581f, -1.0526f, 0.1685f, 1.6922f));

		claw1.method_32117("claw10_r1",
				class_5606.method_32108()
						.method_32101(8, 21)
						.method_32098(0f, 0f, -0.5f, 1, 2, 1, new class_5605(0.0f)),
				class_5603.method_32091(0.2262f, -0.7486f, -0.51f, 0.4822f, 0.1961f, 1.6578f));

		class_5610 claw = claw1.method_32117("claw",
				class_5606.method_32108(),
				class_5603.method_32090(4f, 2f, 3f));

		claw.method_32117("claw13_r1",
				class_5606.method_32108()
						.method_32101(12, 21)
						.method_32098(-0.9962f, -0.4164f, -0.5385f, 1, 2, 1, new class_5605(0.0f)),
				class_5603.method_32091(-6.4981f, -2.4908f, -5.6621f, -3.1253f, 0.2476f, 1.5489f));

		claw.method_32117("claw12_r1",
				class_5606.method_32108()
						.method_32101(20, 13)
						.method_32098(-0.9962f, -0.4164f, -0.5385f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(-6.5676f, -2.4908f, -5.9247f, -2.3543f, 0.3431f, 1.5661f));

		class_5610 claw2 = body.method_32117("claw2",
				class_5606.method_32108(),
				class_5603.method_32090(-0.25f, -2f, -2.75f));

		// claw2 mirrors claw1: pivot x and the last two angles are negated, and the box at -0.9962
		// with width 1, spanning -0.9962 to 0.0038, becomes one at -0.0038 spanning -0.0038 to
		// 0.9962.
		claw2.method_32117("claw12_r2",
				class_5606.method_32108()
						.method_32101(10, 16)
						.method_32098(-0.0038f, -0.4164f, -0.5385f, 1, 4, 1, new class_5605(0.0f)),
				class_5603.method_32091(1.2107f, 0.2823f, 0.0581f, -1.0526f, -0.1685f, -1.6922f));

		claw2.method_32117("claw11_r2",
				class_5606.method_32108()
						.method_32101(16, 21)
						.method_32098(-1f, 0f, -0.5f, 1, 2, 1, new class_5605(0.0f)),
				class_5603.method_32091(-0.2262f, -0.7486f, -0.51f, 0.4822f, -0.1961f, -1.6578f));

		class_5610 bone = claw2.method_32117("bone",
				class_5606.method_32108(),
				class_5603.method_32090(1.2107f, 0.2823f, 0.0581f));

		bone.method_32117("claw14_r1",
				class_5606.method_32108()
						.method_32101(20, 21)
						.method_32098(-0.0038f, -0.4164f, -0.5385f, 1, 2, 1, new class_5605(0.0f)),
				class_5603.method_32091(1.2874f, -0.7731f, -2.7203f, -3.1253f, -0.2476f, -1.5489f));

		bone.method_32117("claw13_r2",
				class_5606.method_32108()
						.method_32101(4, 21)
						.method_32098(-0.0038f, -0.4164f, -0.5385f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(1.3569f, -0.7731f, -2.9829f, -2.3543f, -0.3431f, -1.5661f));

		// Legs 1 to 3 share pivot x -3.75 and last angle 0.6109; legs 4 to 6 share x -1 and
		// -0.6545. In both groups the first angle runs -0.2182, 0, 0.2618 from leg3 to leg1 and
		// from leg6 to leg4.
		class_5610 leg3 = body.method_32117("leg3",
				class_5606.method_32108(),
				class_5603.method_32090(-3.75f, -2.75f, -1.5f));

		leg3.method_32117("leg3_r1",
				class_5606.method_32108()
						.method_32101(20, 4)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, -0.2182f, 0f, 0.6109f));

		class_5610 leg2 = body.method_32117("leg2",
				class_5606.method_32108(),
				class_5603.method_32090(-3.75f, -2.75f, -0.25f));

		leg2.method_32117("leg2_r1",
				class_5606.method_32108()
						.method_32101(20, 0)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, 0f, 0f, 0.6109f));

		class_5610 leg1 = body.method_32117("leg1",
				class_5606.method_32108(),
				class_5603.method_32090(-3.75f, -2.75f, 1f));

		leg1.method_32117("leg1_r1",
				class_5606.method_32108()
						.method_32101(0, 19)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, 0.2618f, 0f, 0.6109f));

		class_5610 leg4 = body.method_32117("leg4",
				class_5606.method_32108(),
				class_5603.method_32090(-1f, -2f, 1f));

		leg4.method_32117("leg4_r1",
				class_5606.method_32108()
						.method_32101(16, 13)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, 0.2618f, 0f, -0.6545f));

		class_5610 leg5 = body.method_32117("leg5",
				class_5606.method_32108(),
				class_5603.method_32090(-1f, -2f, -0.25f));

		leg5.method_32117("leg5_r1",
				class_5606.method_32108()
						.method_32101(14, 17)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, 0f, 0f, -0.6545f));

		class_5610 leg6 = body.method_32117("leg6",
				class_5606.method_32108(),
				class_5603.method_32090(-1f, -2f, -1.5f));

		leg6.method_32117("leg6_r1",
				class_5606.method_32108()
						.method_32101(18, 17)
						.method_32098(0f, 0f, -0.5f, 1, 3, 1, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, -0.2182f, 0f, -0.6545f));

		// The tail is a chain, tail2 on tail and tail3 on tail2, all with zero pivots, so each
		// link's box is placed by its own child transform and turning an outer link turns every
		// link after it.
		class_5610 tail = body.method_32117("tail",
				class_5606.method_32108(),
				class_5603.method_32090(-2f, -2.5f, 1f));

		tail.method_32117("tail_r1",
				class_5606.method_32108()
						.method_32101(0, 8)
						.method_32098(-1f, -0.5f, 0f, 2, 1, 4, new class_5605(0.0f)),
				class_5603.method_32091(0f, 0f, 0f, 0.7854f, 0f, 0f));

		class_5610 tail2 = tail.method_32117("tail2",
				class_5606.method_32108(),
				class_5603.method_32090(0f, 0f, 0f));

		tail2.method_32117("tail2_r1",
				class_5606.method_32108()
						.method_32101(12, 8)
						.method_32098(-1f, -0.5f, 0f, 2, 1, 4, new class_5605(0.0f)),
				class_5603.method_32091(0f, -2.1062f, 2.8442f, 2.3998f, 0f, 0f));

		class_5610 tail3 = tail2.method_32117("tail3",
				class_5606.method_32108(),
				class_5603.method_32090(0f, 0f, 0f));

		tail3.method_32117("tail4_r1",
				class_5606.method_32108()
						.method_32101(8, 13)
						.method_32098(0f, 0.525f, 0f, 1, 0.1f, 3, new class_5605(0.0f))
						.method_32101(0, 16)
						.method_32098(0f, -0.5f, 0f, 1, 1, 2, new class_5605(0.0f)),
				class_5603.method_32091(0f, -4.8237f, 0.5864f, -2.3562f, 0f, 0f));
		return class_5607.method_32110(modelData, 32, 32);
	}

	@Override
	public void method_2819(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
							float netHeadYaw, float headPitch) {
		// Reset first, since the *= lines would otherwise shrink a baby again each frame, 1 to 0.5
		// to 0.25.
		this.method_32008().method_32088().forEach(class_630::method_41923);
		if(entity.method_6109()) {
			this.method_32008().field_37938 *= BABY_SCALE;
			this.method_32008().field_37939 *= BABY_SCALE;
			this.method_32008().field_37940 *= BABY_SCALE;
		}
		// Walk follows limb movement; idle and attack are each timed by the matching animation
		// state from the entity, against ageInTicks.
		this.method_48741(ModAnimations.Scorpion.walk, limbSwing, limbSwingAmount, 10f, 2.5f);
		this.method_43782(entity.getIdleAnimationState(), ModAnimations.Scorpion.idle, ageInTicks, 1f);
		this.method_43782(entity.getAttackAnimationState(), ModAnimations.Scorpion.attack, ageInTicks, 1f);

	}

	@Override
	public class_630 method_32008() {
		return body;
	}
}

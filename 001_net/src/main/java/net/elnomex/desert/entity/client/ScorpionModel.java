/*
 * Builds the scorpion's tree of named parts and poses it for an entity. getTexturedModelData
 * builds definitions rooted at "body", with two claws, six legs and a three-segment tail, and
 * passes the mesh with 32, 32 to LayerDefinition.m_171565_. The constructor takes "body" back out
 * of the built root and keeps it as the single part that m_142109_ returns. m_6973_ works on that
 * root: it runs m_233569_ over the parts from m_171331_, halves three fields when m_6162_ is true,
 * then applies the walk, idle and attack animations.
 */
package net.elnomex.desert.entity.client;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.elnomex.desert.entity.ScorpionEntity;
import net.elnomex.desert.entity.animation.ModAnimations;

public class ScorpionModel<T extends ScorpionEntity> extends SinglePartEntityModelCommon<T>{

    private final ModelPart body;
    /**
     * Factor applied to the three fields in m_6973_, so a value of 2.0 becomes 1.0.
     */
    private static final float BABY_SCALE = 0.5F;

    /**
     * The "body" string must match the name given to the top definition in getTexturedModelData
     * for this lookup to reach the tree built there.
     */
    public ScorpionModel(ModelPart root){this.body = root.m_171324_("body");}

    public static LayerDefinition getTexturedModelData() {
        MeshDefinition modelData = new MeshDefinition();
        PartDefinition modelPartData = modelData.m_171576_();
        // Two boxes at pose (2.0, 24.0, 1.0); every other definition below hangs under this one,
        // directly or through claw1, claw2, tail and their children.
        PartDefinition body = modelPartData.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -3.0F, -4.0F, 4.0F, 2.0F, 6.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 13).m_171488_(-3.0F, -3.1F, -5.0F, 2.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.0F, 24.0F, 1.0F));

        // claw1 has no boxes of its own; its pose places the two boxes and the "claw" group built
        // from it.
        PartDefinition claw1 = body.m_171599_("claw1", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.75F, -2.0F, -2.75F));

        claw1.m_171599_("claw11_r1", CubeListBuilder.m_171558_().m_171514_(6, 16).m_171488_(-0.9962F, -0.4164F, -0.5385F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-1.2107F, 0.2823F, 0.0581F, -1.0526F, 0.1685F, 1.6922F));

        claw1.m_171599_("claw10_r1", CubeListBuilder.m_171558_().m_171514_(8, 21).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.2262F, -0.7486F, -0.51F, 0.4822F, 0.1961F, 1.6578F));

        PartDefinition claw = claw1.m_171599_("claw", CubeListBuilder.m_171558_(), PartPose.m_171419_(4.0F, 2.0F, 3.0F));

        claw.m_171599_("claw13_r1", CubeListBuilder.m_171558_().m_171514_(12, 21).m_171488_(-0.9962F, -0.4164F, -0.5385F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.4981F, -2.4908F, -5.6621F, -3.1253F, 0.2476F, 1.5489F));

        claw.m_171599_("claw12_r1", CubeListBuilder.m_171558_().m_171514_(20, 13).m_171488_(-0.9962F, -0.4164F, -0.5385F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-6.5676F, -2.4908F, -5.9247F, -2.3543F, 0.3431F, 1.5661F));

        // claw2 mirrors claw1: claw11_r1 has (-1.2107, 0.2823, 0.0581, -1.0526, 0.1685, 1.6922)
        // and claw12_r2 has (1.2107, 0.2823, 0.0581, -1.0526, -0.1685, -1.6922), so the first,
        // fifth and sixth values flip sign, and an edit to one side needs the matching edit on the
        // other.
        PartDefinition claw2 = body.m_171599_("claw2", CubeListBuilder.m_171558_(), PartPose.m_171419_(-0.25F, -2.0F, -2.75F));

        claw2.m_171599_("claw12_r2", CubeListBuilder.m_171558_().m_171514_(10, 16).m_171488_(-0.0038F, -0.4164F, -0.5385F, 1.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.2107F, 0.2823F, 0.0581F, -1.0526F, -0.1685F, -1.6922F));

        claw2.m_171599_("claw11_r2", CubeListBuilder.m_171558_().m_171514_(16, 21).m_171488_(-1.0F, 0.0F, -0.5F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-0.2262F, -0.7486F, -0.51F, 0.4822F, -0.1961F, -1.6578F));

        // "claw" under claw1 sits at (4.0, 2.0, 3.0), but "bone" reuses claw12_r2's own position
        // values.
        PartDefinition bone = claw2.m_171599_("bone", CubeListBuilder.m_171558_(), PartPose.m_171419_(1.2107F, 0.2823F, 0.0581F));

        bone.m_171599_("claw14_r1", CubeListBuilder.m_171558_().m_171514_(20, 21).m_171488_(-0.0038F, -0.4164F, -0.5385F, 1.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.2874F, -0.7731F, -2.7203F, -3.1253F, -0.2476F, -1.5489F));

        bone.m_171599_("claw13_r2", CubeListBuilder.m_171558_().m_171514_(4, 21).m_171488_(-0.0038F, -0.4164F, -0.5385F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(1.3569F, -0.7731F, -2.9829F, -2.3543F, -0.3431F, -1.5661F));

        // Legs 1 to 3 sit at x -3.75, y -2.75 with a final value of 0.6109, and legs 4 to 6 sit at
        // x -1.0, y -2.0 with -0.6545. Both rows use z values of 1.0, -0.25 and -1.5 and fourth
        // values of 0.2618, 0.0 and -0.2182, paired leg for leg.
        PartDefinition leg3 = body.m_171599_("leg3", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.75F, -2.75F, -1.5F));

        leg3.m_171599_("leg3_r1", CubeListBuilder.m_171558_().m_171514_(20, 4).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.2182F, 0.0F, 0.6109F));

        PartDefinition leg2 = body.m_171599_("leg2", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.75F, -2.75F, -0.25F));

        leg2.m_171599_("leg2_r1", CubeListBuilder.m_171558_().m_171514_(20, 0).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.6109F));

        PartDefinition leg1 = body.m_171599_("leg1", CubeListBuilder.m_171558_(), PartPose.m_171419_(-3.75F, -2.75F, 1.0F));

        leg1.m_171599_("leg1_r1", CubeListBuilder.m_171558_().m_171514_(0, 19).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.2618F, 0.0F, 0.6109F));

        PartDefinition leg4 = body.m_171599_("leg4", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.0F, -2.0F, 1.0F));

        leg4.m_171599_("leg4_r1", CubeListBuilder.m_171558_().m_171514_(16, 13).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.2618F, 0.0F, -0.6545F));

        PartDefinition leg5 = body.m_171599_("leg5", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.0F, -2.0F, -0.25F));

        leg5.m_171599_("leg5_r1", CubeListBuilder.m_171558_().m_171514_(14, 17).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, -0.6545F));

        PartDefinition leg6 = body.m_171599_("leg6", CubeListBuilder.m_171558_(), PartPose.m_171419_(-1.0F, -2.0F, -1.5F));

        leg6.m_171599_("leg6_r1", CubeListBuilder.m_171558_().m_171514_(18, 17).m_171488_(0.0F, 0.0F, -0.5F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, -0.2182F, 0.0F, -0.6545F));

        PartDefinition tail = body.m_171599_("tail", CubeListBuilder.m_171558_(), PartPose.m_171419_(-2.0F, -2.5F, 1.0F));

        tail.m_171599_("tail_r1", CubeListBuilder.m_171558_().m_171514_(0, 8).m_171488_(-1.0F, -0.5F, 0.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, 0.0F, 0.0F, 0.7854F, 0.0F, 0.0F));

        // tail2 and tail3 have zero offsets, so each segment is placed only by its r1 entry's
        // pose, stacked along the chain tail, tail2, tail3.
        PartDefinition tail2 = tail.m_171599_("tail2", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        tail2.m_171599_("tail2_r1", CubeListBuilder.m_171558_().m_171514_(12, 8).m_171488_(-1.0F, -0.5F, 0.0F, 2.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -2.1062F, 2.8442F, 2.3998F, 0.0F, 0.0F));

        PartDefinition tail3 = tail2.m_171599_("tail3", CubeListBuilder.m_171558_(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

        tail3.m_171599_("tail4_r1", CubeListBuilder.m_171558_().m_171514_(8, 13).m_171488_(0.0F, 0.525F, 0.0F, 1.0F, 0.1F, 3.0F, new CubeDeformation(0.0F))
                .m_171514_(0, 16).m_171488_(0.0F, -0.5F, 0.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -4.8237F, 0.5864F, -2.3562F, 0.0F, 0.0F));

        // The offset pairs passed to m_171514_ above reach at most 20 and 21, which stays under
        // the 32 by 32 given here.
        return LayerDefinition.m_171565_(modelData, 32, 32);
    }

    @Override
    public void m_6973_(ScorpionEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // This runs before the halving and the animations, and the order matters: the halving uses
        // *=, so it multiplies whatever those three fields hold at that point.
        this.m_142109_().m_171331_().forEach(ModelPart::m_233569_);

        if (entity.m_6162_()) {
            this.m_142109_().f_233553_ *= BABY_SCALE;
            this.m_142109_().f_233554_ *= BABY_SCALE;
            this.m_142109_().f_233555_ *= BABY_SCALE;
        }

        // Walk takes limbSwing and limbSwingAmount with the constants 10.0 and 2.5, whereas the
        // two calls below take ageInTicks.
        this.m_267799_(ModAnimations.Scorpion.walk, limbSwing, limbSwingAmount, 10.0f, 2.5f);

        // Idle and attack each take a state object from the entity, so the entity's handling of
        // those states decides which of them plays; attack is applied after idle.
        this.m_233385_(entity.getIdleAnimationState(), ModAnimations.Scorpion.idle, ageInTicks, 1.0f);
        this.m_233385_(entity.getAttackAnimationState(), ModAnimations.Scorpion.attack, ageInTicks,1.0f);

    }

    /**
     * Returns the root that the inherited m_7695_ draws and that m_6973_ walks and scales.
     */
    @Override
    public ModelPart m_142109_() {return this.body;}

}

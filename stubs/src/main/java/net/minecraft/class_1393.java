// Stand-in for Minecraft 1.21 MoveIntoWaterGoal (class_1393): only what the desert mod calls.
package net.minecraft;

public class class_1393 extends class_1352 {
    private final class_1314 mob;
    public class_1393(class_1314 mob) { this.mob = mob; }
    @Override public boolean method_6264() { return mob.method_24828() && !mob.method_5799(); }
    @Override public void method_6269() { for (class_2338 pos : class_2338.method_10097(mob.method_24515().method_10069(-2, -2, -2), mob.method_24515().method_10069(2, 2, 2))) { class_3610 fluid = mob.method_37908().method_8316(pos); if (fluid != null && fluid.method_15767(class_3486.field_15517)) { mob.method_5942().method_6337(pos.method_10263(), pos.method_10264(), pos.method_10260(), 1.0); return; } } }
}

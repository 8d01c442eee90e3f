// Stand-in for Minecraft 1.21 FluidBlock (class_2404): only what the desert mod calls.
package net.minecraft;

/**
 * Draining chooses the bucket by id, the lava bucket for class_3612.field_15908 and the water
 * bucket for any other fluid. The game asks the fluid for its bucket item.
 */
public class class_2404 extends class_2248 implements class_2263 {
    public static class_2758 field_11278 = class_2758.method_11867("level", 0, 15);
    private final class_3609 fluid;
    protected class_2404(class_3609 fluid, class_4970.class_2251 settings) { super(settings); this.fluid = fluid; this.method_9590(this.method_9564().method_11657(field_11278, 0)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11278); }
    public class_3610 method_9545(class_2680 state) { int level = state.method_11654(field_11278); return level == 0 ? fluid.stillFluid().method_15785() : fluid.flowingState(level >= 8 ? 8 : 8 - level, level >= 8); }
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); }
    public class_1799 method_9700(class_1657 player, class_1936 world, class_2338 pos, class_2680 state) { if (state.method_11654(field_11278) != 0) return class_1799.field_8037; world.method_8652(pos, class_2246.field_10124.method_9564(), 11); return class_2404.bucketOf(fluid == class_3612.field_15908 ? "lava_bucket" : "water_bucket"); }
    static class_1799 bucketOf(String id) { class_1792 item = class_7923.field_41178 == null ? null : class_7923.field_41178.method_10223(class_2960.method_60656(id)); return item == null ? class_1799.field_8037 : new class_1799(item); }
}

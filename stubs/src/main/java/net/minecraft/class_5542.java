// Stand-in for Minecraft 1.21 AmethystClusterBlock (class_5542): only what the desert mod calls.
package net.minecraft;

/**
 * Vanilla breaks a cluster without a solid face behind it; there is no such check here.
 */
public class class_5542 extends class_2248 implements class_3737 {
    public static class_2753 field_27087 = class_2741.field_12525;
    private final float height, xzOffset;
    public class_5542(float height, float xzOffset, class_4970.class_2251 settings) { super(settings); this.height = height; this.xzOffset = xzOffset; this.method_9590(this.method_9564().method_11657(field_27087, class_2350.field_11036).method_11657(class_2741.field_12508, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_27087, class_2741.field_12508); }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { float h = height, o = xzOffset; switch (state.method_11654(field_27087)) { case field_11043: return class_2248.method_9541(o, o, 16.0F - h, 16.0F - o, 16.0F - o, 16.0); case field_11035: return class_2248.method_9541(o, o, 0.0, 16.0F - o, 16.0F - o, h); case field_11034: return class_2248.method_9541(0.0, o, o, h, 16.0F - o, 16.0F - o); case field_11039: return class_2248.method_9541(16.0F - h, o, o, 16.0, 16.0F - o, 16.0F - o); case field_11033: return class_2248.method_9541(o, 16.0F - h, o, 16.0F - o, 16.0, 16.0F - o); default: return class_2248.method_9541(o, 0.0, o, 16.0F - o, h, 16.0F - o); } }
}

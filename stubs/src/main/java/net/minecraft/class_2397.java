// Stand-in for Minecraft 1.21 LeavesBlock (class_2397): only what the desert mod calls.
package net.minecraft;

public class class_2397 extends class_2248 implements class_3737 {
    public static class_2758 field_11199 = class_2758.method_11867("distance", 1, 7);
    public static class_2746 field_11200 = class_2746.method_11825("persistent");
    public class_2397(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(field_11199, 7).method_11657(field_11200, false).method_11657(class_2741.field_12508, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11199, field_11200, class_2741.field_12508); }
    public boolean method_9542(class_2680 state) { return state.method_11654(field_11199) == 7 && !state.method_11654(field_11200); }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
}

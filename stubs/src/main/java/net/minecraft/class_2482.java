// Stand-in for Minecraft 1.21 SlabBlock (class_2482): only what the desert mod calls.
package net.minecraft;

public class class_2482 extends class_2248 implements class_3737 {
    public static class_265 field_11499 = class_2248.method_9541(0.0, 8.0, 0.0, 16.0, 16.0, 16.0);
    public static class_265 field_11500 = class_2248.method_9541(0.0, 0.0, 0.0, 16.0, 8.0, 16.0);
    public static class_2754<class_2771> field_11501 = class_2741.field_12485;
    public static class_2746 field_11502 = class_2741.field_12508;
    public class_2482(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(field_11501, class_2771.field_12681).method_11657(field_11502, false)); }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(field_11501, field_11502); }
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { class_2771 type = state.method_11654(field_11501); return type == class_2771.field_12682 ? class_259.method_1077() : type == class_2771.field_12679 ? field_11499 : field_11500; }
    public boolean method_9526(class_2680 state) { return state.method_11654(field_11501) != class_2771.field_12682; }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
    /**
     * Places a bottom slab wherever the face was clicked, unlike Minecraft, which picks a top slab
     * for clicks on a block's underside or upper half.
     */
    public class_2680 method_9605(class_1750 ctx) { class_2680 here = ctx.method_8045().method_8320(ctx.method_8037()); if (here.method_27852(this)) return here.method_11657(field_11501, class_2771.field_12682).method_11657(field_11502, false); class_3610 fluid = ctx.method_8045().method_8316(ctx.method_8037()); return this.method_9564().method_11657(field_11501, class_2771.field_12681).method_11657(field_11502, fluid != null && fluid.method_15772() == class_3612.field_15910); }
}

// Stand-in for Minecraft 1.21 WallBlock (class_2544): only what the desert mod calls.
package net.minecraft;

public class class_2544 extends class_2248 implements class_3737 {
    public boolean method_16704(class_2680 state, boolean faceFullSquare, class_2350 side) { return state.method_26164(class_3481.field_15504) || !class_2248.cannotConnect(state) && faceFullSquare || state.method_26204() instanceof class_2389; }
    private static final class_2746 UP = class_2746.method_11825("up");
    public class_2544(class_4970.class_2251 settings) { super(settings); this.method_9590(this.method_9564().method_11657(UP, true).method_11657(class_2741.field_12508, false)); }
    /**
     * Only up and waterlogged; Minecraft walls also have four side-shape properties.
     */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(UP, class_2741.field_12508); }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
}

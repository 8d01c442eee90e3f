// Stand-in for Minecraft 1.21 StairsBlock (class_2510): only what the desert mod calls.
package net.minecraft;

public class class_2510 extends class_2248 implements class_3737 {
    private final class_2680 baseBlockState;
    public class_2510(class_2680 baseState, class_4970.class_2251 settings) { super(settings); this.baseBlockState = baseState; this.method_9590(this.method_9564().method_11657(class_2383.field_11177, class_2350.field_11043).method_11657(class_2741.field_12508, false)); }
    /**
     * Only facing and waterlogged; Minecraft stairs also carry half and shape.
     */
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(class_2383.field_11177, class_2741.field_12508); }
    public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); }
}

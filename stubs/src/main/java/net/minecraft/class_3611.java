// Stand-in for Minecraft 1.21 Fluid (class_3611): only what the desert mod calls.
package net.minecraft;

public abstract class class_3611 {
    public class_3610 method_15785() { return defaultState; }
    private final class_2689<class_3611, class_3610> stateManager;
    class_3610 defaultState;
    protected class_3611(class_2769<?>... properties) { class_2689.class_2690<class_3611, class_3610> builder = new class_2689.class_2690<>(this); builder.method_11667(properties); this.stateManager = builder.build(class_3610::new); this.defaultState = stateManager.method_11662().get(0); }
    boolean isEmptyFluid() { return false; }
    /**
     * The game declares these abstract so each fluid supplies them; here they fall back to fixed
     * values.
     */
    boolean isStill(class_3610 state) { return false; }
    int level(class_3610 state) { return 0; }
    class_2680 toBlockState(class_3610 state) { return class_2246.field_10124.method_9564(); }
}

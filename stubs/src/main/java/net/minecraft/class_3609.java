// Stand-in for Minecraft 1.21 FlowableFluid (class_3609): only what the desert mod calls.
package net.minecraft;

/**
 * Neither spreading nor ticking is modelled here; only the fluid states, their levels and the
 * matching block state are.
 */
public abstract class class_3609 extends class_3611 {
    public static class_2758 field_15900 = class_2758.method_11867("level", 1, 8);
    private static final class_2746 FALLING = class_2746.method_11825("falling");
    private final boolean still;
    protected class_3609(boolean still) { super(still ? new class_2769<?>[] { FALLING } : new class_2769<?>[] { FALLING, field_15900 }); this.still = still; this.defaultState = still ? defaultState.method_11657(FALLING, false) : defaultState.method_11657(FALLING, false).method_11657(field_15900, 7); }
    class_2248 fluidBlock() { return class_2246.field_10164; }
    class_3609 stillFluid() { return this == class_3612.field_15909 ? class_3612.field_15910 : this == class_3612.field_15907 ? class_3612.field_15908 : this; }
    class_3609 flowingFluid() { return this == class_3612.field_15910 ? class_3612.field_15909 : this == class_3612.field_15908 ? class_3612.field_15907 : this; }
    class_3610 flowingState(int level, boolean falling) { return flowingFluid().method_15785().method_11657(field_15900, level).method_11657(FALLING, falling); }
    boolean isStill(class_3610 state) { return still; }
    int level(class_3610 state) { return still ? 8 : state.method_11654(field_15900); }
    class_2680 toBlockState(class_3610 state) { int level = still ? 0 : 8 - Math.min(state.method_11654(field_15900), 8) + (state.method_11654(FALLING) ? 8 : 0); return fluidBlock().method_9564().method_11657(class_2404.field_11278, level); }
}

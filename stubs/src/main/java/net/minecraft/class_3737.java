// Stand-in for Minecraft 1.21 Waterloggable (class_3737): only what the desert mod calls.
package net.minecraft;

public interface class_3737 extends class_2402, class_2263 {
    /**
     * Schedules no fluid tick, unlike Minecraft, and sets the state on clients too.
     */
    default boolean method_10311(class_1936 world, class_2338 pos, class_2680 state, class_3610 fluidState) { if (state.method_11654(class_2741.field_12508) || !fluidState.method_39360(class_3612.field_15910)) return false; world.method_8652(pos, state.method_11657(class_2741.field_12508, true), 3); return true; }
    default class_1799 method_9700(class_1657 player, class_1936 world, class_2338 pos, class_2680 state) { if (!state.method_11654(class_2741.field_12508)) return class_1799.field_8037; world.method_8652(pos, state.method_11657(class_2741.field_12508, false), 3); return class_2404.bucketOf("water_bucket"); }
}

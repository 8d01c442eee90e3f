// Stand-in for Minecraft 1.21 Heightmap (class_2902): only what the desert mod calls.
package net.minecraft;

public class class_2902 {
    public class_2902() {}
    static boolean blocksMovement(class_2680 state) { return state != null && !state.method_26215() && !state.method_45474() && !state.method_51176(); }
    /**
     * Here field_13203 gets the same test as field_13197; vanilla MOTION_BLOCKING_NO_LEAVES also
     * skips leaves.
     */
    static boolean matches(class_2902.class_2903 type, class_2680 state) { if (type == class_2902.class_2903.field_13202) return state != null && !state.method_26215(); class_3610 fluid = state == null ? null : state.method_26227(); return blocksMovement(state) || fluid != null && !fluid.method_15769(); }

    public enum class_2903 implements class_3542 {
        field_13197, field_13202, field_13203;
        public String method_15434() { return new String[] {"MOTION_BLOCKING", "WORLD_SURFACE", "MOTION_BLOCKING_NO_LEAVES"}[ordinal()]; }
    }
}

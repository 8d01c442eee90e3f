// Stand-in for Minecraft 1.21 FallingBlockEntity (class_1540): only what the desert mod calls.
package net.minecraft;

public class class_1540 extends class_1297 {
    public boolean field_7193 = true;
    /**
     * Minecraft clears waterlogging on the stored state; this stub keeps the state exactly as
     * given.
     */
    public static class_1540 method_40005(class_1937 world, class_2338 pos, class_2680 state) { class_1540 entity = new class_1540(world, pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5, state); class_3610 fluid = state.method_26227(); world.method_8652(pos, fluid != null && fluid.method_15759() != null ? fluid.method_15759() : class_2246.field_10124.method_9564(), 3); world.method_8649(entity); return entity; }
    public void method_49181() { destroyedOnLanding = true; }
    public class_2680 method_6962() { return block; }
    private class_2680 block = class_2246.field_10124.method_9564();
    private boolean destroyedOnLanding;
    public class_1540(class_1299<? extends class_1540> type, class_1937 world) { super(type, world); }
    private class_1540(class_1937 world, double x, double y, double z, class_2680 block) { this(null, world); this.block = block; method_5814(x, y, z); }
}

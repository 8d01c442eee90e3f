// Stand-in for Minecraft 1.21 ItemPlacementContext (class_1750): only what the desert mod calls.
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_2350 method_7715() { return method_7718()[0]; }
    /**
     * The clicked side is ignored, whereas Minecraft moves its opposite to the front when the
     * clicked block is not being replaced.
     */
    public class_2350[] method_7718() { if (method_8036() == null) return new class_2350[] { class_2350.field_11033, class_2350.field_11043, class_2350.field_11034, class_2350.field_11035, class_2350.field_11039, class_2350.field_11036 }; float yaw = method_8036().method_36454() * 0.017453292f, pitch = method_8036().method_36455() * 0.017453292f; double x = -Math.sin(yaw) * Math.cos(pitch), y = -Math.sin(pitch), z = Math.cos(yaw) * Math.cos(pitch); class_2350[] order = class_2350.values().clone(); java.util.Arrays.sort(order, java.util.Comparator.comparingDouble(d -> -(d.method_10163().x * x + d.method_10163().y * y + d.method_10163().z * z))); return order; }
    public class_1750(class_1937 world, class_1657 player, class_1268 hand, class_1799 stack, class_3965 hit) { super(world, player, hand, stack, hit); }
}

// Stand-in for Minecraft 1.21 ProjectileUtil (class_1675): only what the desert mod calls.
package net.minecraft;

public class class_1675 {
    public class_1675() {}
    public static class_3966 method_37226(class_1937 p0, class_1297 p1, class_243 p2, class_243 p3, class_238 p4, java.util.function.Predicate p5, float p6) { return null; }
}

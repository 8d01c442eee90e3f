// Stand-in for Minecraft 1.21 ProjectileUtil (class_1675): only what the desert mod calls.
package net.minecraft;

public class class_1675 {
    public class_1675() {}
    public static class_3966 method_37226(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box, java.util.function.Predicate<class_1297> predicate, float margin) { return null; }
}

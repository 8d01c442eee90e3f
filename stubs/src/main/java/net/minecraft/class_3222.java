// Stand-in for Minecraft 1.21 ServerPlayerEntity (class_3222): only what the desert mod calls.
package net.minecraft;

public class class_3222 extends class_1657 {
    public class_3222() {}
    public class_2985 method_14236() { return null; }
    public void method_14251(class_3218 p0, double p1, double p2, double p3, float p4, float p5) {  }
    public class_2338 method_26280() { return null; }
    public class_3218 method_51469() { return null; }
}

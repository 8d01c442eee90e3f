// Stand-in for Minecraft 1.21 SinglePartEntityModel (class_5597): only what the desert mod calls.
package net.minecraft;

public abstract class class_5597<E extends class_1297> extends class_583<E> {
    public class_5597() {}
    public class_630 method_32008() { return null; }
    public void method_43782(class_7094 p0, class_7184 p1, float p2, float p3) {  }
    public void method_48741(class_7184 p0, float p1, float p2, float p3, float p4) {  }
}

// Stand-in for Minecraft 1.21 LivingEntityRenderer (class_922): only what the desert mod calls.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected class_922() {}
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {}
    public class_1921 method_24302(class_1309 p0, boolean p1, boolean p2, boolean p3) { return null; }
    public void method_4054(class_1309 p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) {  }
}

// Stand-in for Minecraft 1.21 EntityModel (class_583): only what the desert mod calls.
package net.minecraft;

public abstract class class_583<T extends class_1297> extends class_3879 {
    public class_583() {}
    public void method_2819(class_1297 p0, float p1, float p2, float p3, float p4, float p5) {  }
}

// Stand-in for Minecraft 1.21 EntityModel (class_583): only what the desert mod calls.
package net.minecraft;

public abstract class class_583<T extends class_1297> extends class_3879 {
    public class_583() {}
    public void method_2819(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) { }
}

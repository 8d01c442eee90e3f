// Stand-in for Minecraft 1.21 LivingEntityRenderer (class_922): only what the desert mod calls.
package net.minecraft;

public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    protected class_922() {}
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) {}
    protected class_1921 method_24302(T entity, boolean showBody, boolean translucent, boolean showOutline) { return null; }
    public void method_4054(T livingEntity, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { }
}

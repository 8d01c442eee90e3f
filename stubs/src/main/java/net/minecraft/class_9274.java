// Stand-in for Minecraft 1.21 AttributeModifierSlot (class_9274): only what the desert mod calls.
package net.minecraft;

public enum class_9274 implements class_3542 {
    VALUE;
    public static class_9274 method_59524(class_1304 equipmentSlot) { return null; }
}

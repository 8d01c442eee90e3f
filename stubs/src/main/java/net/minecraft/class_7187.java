// Stand-in for Minecraft 1.21 class_7187 (class_7187): only what the desert mod calls.
package net.minecraft;

public class class_7187 {
    public class_7187() {}
    public static org.joml.Vector3f method_41829(float pitch, float yaw, float roll) { return new org.joml.Vector3f(pitch * (float) (Math.PI / 180.0), yaw * (float) (Math.PI / 180.0), roll * (float) (Math.PI / 180.0)); }
}

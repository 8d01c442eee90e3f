// Stand-in for Minecraft 1.21 class_7186 (class_7186): only what the desert mod calls.
package net.minecraft;

public final class class_7186 {
    private final float timestamp;
    private final org.joml.Vector3f target;
    private final class_7179.class_7180 interpolation;
    public class_7186(float timestamp, org.joml.Vector3f target, class_7179.class_7180 interpolation) { this.timestamp = timestamp; this.target = target; this.interpolation = interpolation; }
}

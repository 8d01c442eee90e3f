// Stand-in for Minecraft 1.21 DustParticleEffect (class_2390): only what the desert mod calls.
package net.minecraft;

public class class_2390 implements class_2394 {
    private final org.joml.Vector3f color;
    private final float scale;
    public class_2390(org.joml.Vector3f color, float scale) { this.color = color; this.scale = scale; }
    public class_2396<?> method_10295() { return class_2398.field_11212; }
}

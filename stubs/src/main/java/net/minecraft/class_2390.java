// Stand-in for Minecraft 1.21 DustParticleEffect (class_2390): only what the desert mod calls.
package net.minecraft;

public class class_2390 implements class_2394 {
    protected class_2390() {}
    public class_2390(org.joml.Vector3f color, float scale) {}
}

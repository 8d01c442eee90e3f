// Stand-in for Minecraft 1.21 ParticleEffect (class_2394): only what the desert mod calls.
package net.minecraft;

public interface class_2394 {
    public abstract class_2396<?> method_10295();
}

// Stand-in for Minecraft 1.21 ParticleTextureSheet (class_3999): only what the desert mod calls.
package net.minecraft;

public interface class_3999 {
    class_3999 field_17829 = null;
    class_3999 field_17830 = null;
}

// Stand-in for Minecraft 1.21 ParticleType (class_2396): only what the desert mod calls.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    public class_2396() {}
}

// Stand-in for Minecraft 1.21 ParticleType (class_2396): only what the desert mod calls.
package net.minecraft;

public abstract class class_2396<T extends class_2394> {
    public abstract com.mojang.serialization.MapCodec<T> method_29138();
    public abstract class_9139<? super class_9129, T> method_56179();
    private final boolean alwaysShow;
    public class_2396(boolean alwaysShow) { this.alwaysShow = alwaysShow; }
}

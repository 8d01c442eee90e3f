// Stand-in for Minecraft 1.21 SimpleParticleType (class_2400): only what the desert mod calls.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public com.mojang.serialization.MapCodec<class_2400> method_29138() { return com.mojang.serialization.MapCodec.unit(() -> this); }
    public class_9139<? super class_9129, class_2400> method_56179() { return null; }
    public class_2400(boolean alwaysShow) { super(alwaysShow); }
    public class_2396<?> method_10295() { return this; }
}

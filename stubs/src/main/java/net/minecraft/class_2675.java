// Stand-in for Minecraft 1.21 ParticleS2CPacket (class_2675): only what the desert mod calls.
package net.minecraft;

public class class_2675 implements class_2596<class_2602> {
    public class_2675() {}
    public class_2675(Object p0, Object p1, Object p2, Object p3, Object p4, Object p5, Object p6, Object p7, Object p8, Object p9) {}
}

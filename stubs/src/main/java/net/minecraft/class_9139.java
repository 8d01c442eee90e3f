// Stand-in for Minecraft 1.21 PacketCodec (class_9139): only what the desert mod calls.
package net.minecraft;

public interface class_9139<B, V> {
    static class_9139 method_56436(class_9139 p0, java.util.function.Function p1, class_9139 p2, java.util.function.Function p3, class_9139 p4, java.util.function.Function p5, com.mojang.datafixers.util.Function3 p6) { return null; }
}

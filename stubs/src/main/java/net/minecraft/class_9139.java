// Stand-in for Minecraft 1.21 PacketCodec (class_9139): only what the desert mod calls.
package net.minecraft;

public interface class_9139<B, V> {
    public static <B, C, T1, T2, T3> class_9139<B, C> method_56436(class_9139<? super B, T1> codec1, java.util.function.Function<C, T1> from1, class_9139<? super B, T2> codec2, java.util.function.Function<C, T2> from2, class_9139<? super B, T3> codec3, java.util.function.Function<C, T3> from3, com.mojang.datafixers.util.Function3<T1, T2, T3, C> to) { return null; }
}

// Stand-in for Minecraft 1.21 PacketCodecs (class_9135): only what the desert mod calls.
package net.minecraft;

public class class_9135 {
    public class_9135() {}
    public static class_9139<io.netty.buffer.ByteBuf, org.joml.Vector3f> field_48558;
    public static class_9139<io.netty.buffer.ByteBuf, Integer> field_49675;
}

// Stand-in for Minecraft 1.21 PacketByteBuf (class_2540): only what the desert mod calls.
package net.minecraft;

public class class_2540 {
    protected class_2540() {}
    public class_2540(io.netty.buffer.ByteBuf parent) {}
    public class_2540 method_52940(double p0) { return null; }
    public class_2540 method_53002(int p0) { return null; }
}

// Stand-in for Minecraft 1.21 PacketByteBuf (class_2540): only what the desert mod calls.
package net.minecraft;

public class class_2540 extends io.netty.buffer.DuplicatedByteBuf {
    public class_2540 method_52940(double value) { writeDouble(value); return this; }
    public class_2540 method_53002(int value) { writeInt(value); return this; }
    public class_2540(io.netty.buffer.ByteBuf parent) { super(parent); }
}

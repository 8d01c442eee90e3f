// Stand-in for Minecraft 1.21 class_9129 (class_9129): only what the desert mod calls.
package net.minecraft;

public class class_9129 extends class_2540 {
    /**
     * Takes no registry manager, unlike Minecraft, whose constructor requires one.
     */
    public class_9129(io.netty.buffer.ByteBuf parent) { super(parent); }
}

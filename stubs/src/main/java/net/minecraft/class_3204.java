// Stand-in for Minecraft 1.21 ChunkTicketManager (class_3204): only what the desert mod calls.
package net.minecraft;

public class class_3204 {
    public class_3204() {}
    public int field_34887 = 10;
}

// Stand-in for Minecraft 1.21 Brightness (class_8104): only what the desert mod calls.
package net.minecraft;

public class class_8104 {
    private final int block;
    private final int sky;
    public class_8104(int block, int sky) { this.block = block; this.sky = sky; }
}

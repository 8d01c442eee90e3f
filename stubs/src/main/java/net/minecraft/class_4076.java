// Stand-in for Minecraft 1.21 ChunkSectionPos (class_4076): only what the desert mod calls.
package net.minecraft;

public class class_4076 extends class_2382 {
    public static int method_18675(int coord) { return coord >> 4; }
    public static int method_18688(int sectionCoord) { return sectionCoord << 4; }
    public class_4076(int x, int y, int z) { super(x, y, z); }
}

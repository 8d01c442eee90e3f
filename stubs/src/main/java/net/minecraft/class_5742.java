// Stand-in for Minecraft 1.21 BiomeCoords (class_5742): only what the desert mod calls.
package net.minecraft;

public class class_5742 {
    public class_5742() {}
    public static int method_33100(int blockCoord) { return blockCoord >> 2; }
    public static int method_33101(int biomeCoord) { return biomeCoord << 2; }
}

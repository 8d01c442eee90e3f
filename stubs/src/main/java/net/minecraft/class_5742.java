// Stand-in for Minecraft 1.21 BiomeCoords (class_5742): only what the desert mod calls.
package net.minecraft;

public class class_5742 {
    public class_5742() {}
    public static int method_33100(int p0) { return 0; }
    public static int method_33101(int p0) { return 0; }
}

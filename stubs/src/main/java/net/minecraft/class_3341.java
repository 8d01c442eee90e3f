// Stand-in for Minecraft 1.21 BlockBox (class_3341): only what the desert mod calls.
package net.minecraft;

public class class_3341 {
    protected class_3341() {}
    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {}
    public static class_3341 method_34390(class_2382 p0, class_2382 p1) { return null; }
    public int method_35415() { return 0; }
    public int method_35417() { return 0; }
    public int method_35418() { return 0; }
    public int method_35420() { return 0; }
    public boolean method_47593(int p0, int p1, int p2) { return false; }
}

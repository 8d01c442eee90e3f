// Stand-in for Minecraft 1.21 BlockBox (class_3341): only what the desert mod calls.
package net.minecraft;

public class class_3341 {
    public static class_3341 method_34390(class_2382 first, class_2382 second) { return new class_3341(Math.min(first.x, second.x), Math.min(first.y, second.y), Math.min(first.z, second.z), Math.max(first.x, second.x), Math.max(first.y, second.y), Math.max(first.z, second.z)); }
    public int method_35415() { return minX; }
    public int method_35417() { return minZ; }
    public int method_35418() { return maxX; }
    public int method_35420() { return maxZ; }
    public boolean method_47593(int x, int y, int z) { return x >= minX && x <= maxX && z >= minZ && z <= maxZ && y >= minY && y <= maxY; }
    private final int minX, minY, minZ, maxX, maxY, maxZ;
    /**
     * Inverted bounds are swapped silently here; the game's box logs an error before swapping
     * them.
     */
    public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { this.minX = Math.min(minX, maxX); this.minY = Math.min(minY, maxY); this.minZ = Math.min(minZ, maxZ); this.maxX = Math.max(minX, maxX); this.maxY = Math.max(minY, maxY); this.maxZ = Math.max(minZ, maxZ); }
}

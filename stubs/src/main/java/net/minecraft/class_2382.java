// Stand-in for Minecraft 1.21 Vec3i (class_2382): only what the desert mod calls.
package net.minecraft;

public class class_2382 {
    public static class_2382 field_11176 = new class_2382(0, 0, 0);
    public int method_10260() { return z; }
    public double method_10262(class_2382 o) { double dx = x - o.x, dy = y - o.y, dz = z - o.z; return dx * dx + dy * dy + dz * dz; }
    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public boolean method_19769(class_2374 p, double d) { double dx = x + 0.5 - p.method_10216(), dy = y + 0.5 - p.method_10214(), dz = z + 0.5 - p.method_10215(); return dx * dx + dy * dy + dz * dz < d * d; }
    public boolean method_19771(class_2382 o, double d) { return method_10262(o) < d * d; }
    public class_2382 method_23226(class_2350 dir, int n) { return new class_2382(x + dir.method_10163().x * n, y + dir.method_10163().y * n, z + dir.method_10163().z * n); }
    public class_2382 method_30931() { return new class_2382(x, y + 1, z); }
    public class_2382 method_35862(int n) { return new class_2382(x * n, y * n, z * n); }
    protected int x, y, z;
    public class_2382(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    @Override public boolean equals(Object o) { return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public String toString() { return "[" + x + ", " + y + ", " + z + "]"; }
}

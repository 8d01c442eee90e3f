// Stand-in for Minecraft 1.21 BlockPos (class_2338): only what the desert mod calls.
package net.minecraft;

/**
 * method_10097 and method_25996 build a list of fresh positions, so each element can be kept as
 * is. The game's versions hand out one mutable position that changes on every step and must be
 * copied before it is stored. method_10062 always returns a new object here, even when the
 * position is already immutable.
 */
public class class_2338 extends class_2382 {
    public static class_2338 field_10980 = new class_2338(0, 0, 0);
    public class_2338 method_10059(class_2382 o) { return new class_2338(x - o.x, y - o.y, z - o.z); }
    public class_2338 method_10062() { return new class_2338(x, y, z); }
    public long method_10063() { return ((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | ((long) y & 0xFFFL); }
    public class_2338 method_10067() { return method_10069(-1, 0, 0); }
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    public class_2338 method_10070(class_2470 r) { return switch (r.ordinal()) { case 1 -> new class_2338(-z, y, x); case 2 -> new class_2338(-x, y, -z); case 3 -> new class_2338(z, y, -x); default -> this; }; }
    public class_2338 method_10072() { return method_10069(0, 0, 1); }
    public class_2338 method_10074() { return method_10069(0, -1, 0); }
    public class_2338 method_10076(int n) { return method_10069(0, 0, -n); }
    public class_2338 method_10077(int n) { return method_10069(0, 0, n); }
    public class_2338 method_10078() { return method_10069(1, 0, 0); }
    public class_2338 method_10079(class_2350 dir, int n) { class_2382 v = dir.method_10163(); return method_10069(v.x * n, v.y * n, v.z * n); }
    public class_2338 method_10081(class_2382 o) { return method_10069(o.x, o.y, o.z); }
    public class_2338 method_10084() { return method_10069(0, 1, 0); }
    public class_2338 method_10086(int n) { return method_10069(0, n, 0); }
    public class_2338 method_10087(int n) { return method_10069(0, -n, 0); }
    public class_2338 method_10088(int n) { return method_10069(-n, 0, 0); }
    public class_2338 method_10089(int n) { return method_10069(n, 0, 0); }
    public class_2338 method_10093(class_2350 dir) { return method_10079(dir, 1); }
    public class_2338 method_10095() { return method_10069(0, 0, -1); }
    public static Iterable<class_2338> method_10097(class_2338 a, class_2338 b) { java.util.List<class_2338> l = new java.util.ArrayList<>(); for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++) for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++) for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++) l.add(new class_2338(x, y, z)); return l; }
    public static java.util.stream.Stream<class_2338> method_20437(class_2338 a, class_2338 b) { return java.util.stream.StreamSupport.stream(method_10097(a, b).spliterator(), false); }
    public class_2338.class_2339 method_25503() { return new class_2338.class_2339(x, y, z); }
    public static Iterable<class_2338> method_25996(class_2338 c, int rx, int ry, int rz) { java.util.List<class_2338> l = new java.util.ArrayList<>(); method_10097(c.method_10069(-rx, -ry, -rz), c.method_10069(rx, ry, rz)).forEach(l::add); l.sort(java.util.Comparator.comparingInt(p -> Math.abs(p.x - c.x) + Math.abs(p.y - c.y) + Math.abs(p.z - c.z))); return l; }
    public class_2338 method_33096(int ny) { return new class_2338(x, ny, z); }
    public class_2338 method_35830(int n) { return new class_2338(x * n, y * n, z * n); }
    public class_243 method_46558() { return new class_243(x + 0.5, y + 0.5, z + 0.5); }
    public static class_2338 method_49637(double x, double y, double z) { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public static class_2338 method_49638(class_2374 p) { return method_49637(p.method_10216(), p.method_10214(), p.method_10215()); }
    public class_2338(int x, int y, int z) { super(x, y, z); }
    public class_2338(class_2382 pos) { super(pos.x, pos.y, pos.z); }

    public static class class_2339 extends class_2338 {
        public class_2338.class_2339 method_30927(class_2382 o) { x += o.x; y += o.y; z += o.z; return this; }
        public class_2339() { super(0, 0, 0); }
        public class_2339(int x, int y, int z) { super(x, y, z); }
    }
}

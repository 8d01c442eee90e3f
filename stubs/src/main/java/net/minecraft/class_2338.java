// Stand-in for Minecraft 1.21 BlockPos (class_2338): only what the desert mod calls.
package net.minecraft;

public class class_2338 extends class_2382 {
    protected class_2338() {}
    public class_2338(int x, int y, int z) {}
    public class_2338(class_2382 pos) {}
    public class_2338(Object p0, Object p1, Object p2, Object p3) {}
    public static class_2338 field_10980;
    public class_2338 method_10059(class_2382 p0) { return null; }
    public class_2338 method_10062() { return null; }
    public long method_10063() { return 0; }
    public class_2338 method_10067() { return null; }
    public class_2338 method_10069(int p0, int p1, int p2) { return null; }
    public class_2338 method_10070(class_2470 p0) { return null; }
    public class_2338 method_10072() { return null; }
    public class_2338 method_10074() { return null; }
    public class_2338 method_10076(int p0) { return null; }
    public class_2338 method_10077(int p0) { return null; }
    public class_2338 method_10078() { return null; }
    public class_2338 method_10079(class_2350 p0, int p1) { return null; }
    public class_2338 method_10081(class_2382 p0) { return null; }
    public class_2338 method_10084() { return null; }
    public class_2338 method_10086(int p0) { return null; }
    public class_2338 method_10087(int p0) { return null; }
    public class_2338 method_10088(int p0) { return null; }
    public class_2338 method_10089(int p0) { return null; }
    public class_2338 method_10093(class_2350 p0) { return null; }
    public class_2338 method_10095() { return null; }
    public static Iterable method_10097(class_2338 p0, class_2338 p1) { return null; }
    public static java.util.stream.Stream method_20437(class_2338 p0, class_2338 p1) { return null; }
    public class_2338.class_2339 method_25503() { return null; }
    public static Iterable method_25996(class_2338 p0, int p1, int p2, int p3) { return null; }
    public class_2338 method_33096(int p0) { return null; }
    public class_2338 method_35830(int p0) { return null; }
    public class_243 method_46558() { return null; }
    public static class_2338 method_49637(double p0, double p1, double p2) { return null; }
    public static class_2338 method_49638(class_2374 p0) { return null; }

    public static class class_2339 extends class_2338 {
        public class_2339() {}
        public class_2339(int x, int y, int z) {}
        public class_2338.class_2339 method_30927(class_2382 p0) { return this; }
    }
}

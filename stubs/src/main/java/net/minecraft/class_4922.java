// Stand-in for Minecraft 1.21 MultipartBlockStateSupplier (class_4922): only what the desert mod calls.
package net.minecraft;

public class class_4922 implements class_4917 {
    public class_4922() {}
    public static class_4922 method_25758(class_2248 p0) { return null; }
    public class_4922 method_25760(class_4918 p0, class_4935 p1) { return null; }
    public class_4922 method_25763(class_4935 p0) { return null; }
}

// Stand-in for Minecraft 1.21 NbtIo (class_2507): only what the desert mod calls.
package net.minecraft;

public class class_2507 {
    public class_2507() {}
    public static class_2487 method_10625(java.io.DataInput p0, class_2505 p1) { return null; }
    public static void method_55324(class_2520 p0, java.io.DataOutput p1) {  }
}

// Stand-in for Minecraft 1.21 NbtHelper (class_2512): only what the desert mod calls.
package net.minecraft;

public class class_2512 {
    public class_2512() {}
    public static class_2680 method_10681(class_7871<class_2248> blockLookup, class_2487 nbt) { return null; }
    public static class_2487 method_10686(class_2680 p0) { return null; }
    public static java.util.Optional<class_2338> method_10691(class_2487 nbt, String key) { return java.util.Optional.empty(); }
    public static class_2520 method_10692(class_2338 p0) { return null; }
    public static class_2495 method_25929(java.util.UUID uuid) { return null; }
    public static java.util.UUID method_25930(class_2520 element) { return null; }
}

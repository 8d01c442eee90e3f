// Stand-in for Minecraft 1.21 ServerWorld (class_3218): only what the desert mod calls.
package net.minecraft;

public class class_3218 extends class_1937 implements class_5281 {
    public class_3218() {}
    public boolean method_14166(class_3222 p0, class_2394 p1, boolean p2, double p3, double p4, double p5, int p6, double p7, double p8, double p9, double p10) { return false; }
    public class_3215 method_14178() { return null; }
    public class_3485 method_14183() { return null; }
    public class_1297 method_14190(java.util.UUID uuid) { return null; }
    public boolean method_14191(class_3222 p0, boolean p1, double p2, double p3, double p4, class_2596 p5) { return false; }
    public class_6757<class_2248> method_14196() { return null; }
    public int method_14199(class_2394 p0, double p1, double p2, double p3, int p4, double p5, double p6, double p7, double p8) { return 0; }
    public it.unimi.dsi.fastutil.longs.LongSet method_17984() { return null; }
    public boolean method_17988(int p0, int p1, boolean p2) { return false; }
    public <T extends class_1297> java.util.List<? extends T> method_18198(class_5575<class_1297, T> filter, java.util.function.Predicate<? super T> predicate) { return new java.util.ArrayList<>(); }
    public class_4153 method_19494() { return null; }
    public boolean method_37116(long p0) { return false; }
    public <T extends class_1297> void method_47538(class_5575<class_1297, T> filter, java.util.function.Predicate<? super T> predicate, java.util.List<? super T> result) { }
    public java.util.List<class_3222> method_18456() { return new java.util.ArrayList<>(); }
}

// Stand-in for Minecraft 1.21 Chunk (class_2791): only what the desert mod calls.
package net.minecraft;

public abstract class class_2791 implements class_1922, class_4543.class_4544 {
    public class_2791() {}
    public void method_12008(boolean p0) {  }
    public class_2680 method_12010(class_2338 p0, class_2680 p1, boolean p2) { return null; }
    public java.util.Set<class_2338> method_12021() { return new java.util.HashSet<>(); }
    public int method_12040() { return 0; }
    public void method_38257(class_6780 p0, class_6544.class_6552 p1) {  }
    public class_1923 method_12004() { return null; }
}

// Stand-in for Minecraft 1.21 Block (class_2248): only what the desert mod calls.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    protected class_2248() {}
    public class_2248(class_4970.class_2251 settings) {}
    public void method_33614(class_1937 p0, class_1657 p1, class_2338 p2, class_2680 p3) {  }
    public class_2680 method_34725(class_2680 p0) { return null; }
    public void method_41420(class_3218 p0, class_2338 p1, class_1799 p2, class_6017 p3) {  }
    public void method_9496(class_2680 p0, class_1937 p1, class_2338 p2, class_5819 p3) {  }
    public static boolean method_9501(class_265 p0, class_2350 p1) { return false; }
    public void method_9504(class_2680 p0, class_1937 p1, class_2338 p2, class_1959.class_1963 p3) {  }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { }
    public String method_9539() { return null; }
    public static class_265 method_9541(double p0, double p1, double p2, double p3, double p4, double p5) { return null; }
    public void method_9554(class_1937 p0, class_2680 p1, class_2338 p2, class_1297 p3, float p4) {  }
    public void method_9556(class_1937 p0, class_1657 p1, class_2338 p2, class_2680 p3, class_2586 p4, class_1799 p5) {  }
    public class_2680 method_9564() { return null; }
    public void method_9567(class_1937 p0, class_2338 p1, class_2680 p2, class_1309 p3, class_1799 p4) {  }
    public class_1799 method_9574(class_4538 p0, class_2338 p1, class_2680 p2) { return null; }
    public class_2680 method_9576(class_1937 p0, class_2338 p1, class_2680 p2, class_1657 p3) { return null; }
    public static void method_9577(class_1937 p0, class_2338 p1, class_1799 p2) {  }
    public void method_9590(class_2680 p0) {  }
    public void method_9591(class_1937 p0, class_2338 p1, class_2680 p2, class_1297 p3) {  }
    public class_2689<class_2248, class_2680> method_9595() { return null; }
    public class_2680 method_9605(class_1750 p0) { return null; }
}

// Stand-in for Minecraft 1.21 Box (class_238): only what the desert mod calls.
package net.minecraft;

public class class_238 {
    protected class_238() {}
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) {}
    public class_238(class_2338 pos) {}
    public class_238(class_243 a, class_243 b) {}
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;
    public boolean method_1006(class_243 p0) { return false; }
    public class_238 method_1009(double p0, double p1, double p2) { return null; }
    public class_238 method_1014(double p0) { return null; }
    public double method_17939() { return 0; }
    public double method_17940() { return 0; }
    public double method_17941() { return 0; }
    public static class_238 method_30048(class_243 p0, double p1, double p2, double p3) { return null; }
    public class_238 method_35575(double p0) { return null; }
    public class_243 method_61125() { return null; }
}

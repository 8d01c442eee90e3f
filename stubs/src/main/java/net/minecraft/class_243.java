// Stand-in for Minecraft 1.21 Vec3d (class_243): only what the desert mod calls.
package net.minecraft;

public class class_243 implements class_2374 {
    protected class_243() {}
    public class_243(double x, double y, double z) {}
    public class_243(Object p0) {}
    public class_243(Object p0, Object p1, Object p2, Object p3) {}
    public double field_1350;
    public double field_1351;
    public double field_1352;
    public static class_243 field_1353;
    public static com.mojang.serialization.Codec field_38277;
    public class_243 method_1019(class_243 p0) { return null; }
    public class_243 method_1020(class_243 p0) { return null; }
    public class_243 method_1021(double p0) { return null; }
    public double method_1022(class_243 p0) { return 0; }
    public class_243 method_1024(float p0) { return null; }
    public double method_1025(class_243 p0) { return 0; }
    public double method_1027() { return 0; }
    public class_243 method_1029() { return null; }
    public class_243 method_1031(double p0, double p1, double p2) { return null; }
    public double method_1033() { return 0; }
    public class_243 method_18805(double p0, double p1, double p2) { return null; }
    public class_243 method_22882() { return null; }
    public static class_243 method_24953(class_2382 p0) { return null; }
    public class_243 method_38499(class_2350.class_2351 p0, double p1) { return null; }
    public org.joml.Vector3f method_46409() { return null; }
    public boolean method_55230(class_243 p0, double p1, double p2) { return false; }
}

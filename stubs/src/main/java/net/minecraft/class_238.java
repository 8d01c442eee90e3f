// Stand-in for Minecraft 1.21 Box (class_238): only what the desert mod calls.
package net.minecraft;

public class class_238 {
    public double field_1320;
    public double field_1321;
    public double field_1322;
    public double field_1323;
    public double field_1324;
    public double field_1325;
    public boolean method_1006(class_243 p) { return p.field_1352 >= field_1323 && p.field_1352 < field_1320 && p.field_1351 >= field_1322 && p.field_1351 < field_1325 && p.field_1350 >= field_1321 && p.field_1350 < field_1324; }
    public class_238 method_1009(double x, double y, double z) { return new class_238(field_1323 - x, field_1322 - y, field_1321 - z, field_1320 + x, field_1325 + y, field_1324 + z); }
    public class_238 method_1014(double v) { return method_1009(v, v, v); }
    public double method_17939() { return field_1320 - field_1323; }
    public double method_17940() { return field_1325 - field_1322; }
    public double method_17941() { return field_1324 - field_1321; }
    public static class_238 method_30048(class_243 c, double dx, double dy, double dz) { return new class_238(c.field_1352 - dx / 2, c.field_1351 - dy / 2, c.field_1350 - dz / 2, c.field_1352 + dx / 2, c.field_1351 + dy / 2, c.field_1350 + dz / 2); }
    public class_238 method_35575(double y) { return new class_238(field_1323, y, field_1321, field_1320, field_1325, field_1324); }
    public class_243 method_61125() { return new class_243(field_1323, field_1322, field_1321); }
    public class_238(double x1, double y1, double z1, double x2, double y2, double z2) { field_1323 = Math.min(x1, x2); field_1322 = Math.min(y1, y2); field_1321 = Math.min(z1, z2); field_1320 = Math.max(x1, x2); field_1325 = Math.max(y1, y2); field_1324 = Math.max(z1, z2); }
    public class_238(class_2338 pos) { this(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1); }
    public class_238(class_243 a, class_243 b) { this(a.field_1352, a.field_1351, a.field_1350, b.field_1352, b.field_1351, b.field_1350); }
}

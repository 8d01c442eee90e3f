// Stand-in for Minecraft 1.21 VoxelShape (class_265): only what the desert mod calls.
package net.minecraft;

public abstract class class_265 {
    public double method_1091(class_2350.class_2351 axis) { double m = Double.POSITIVE_INFINITY; for (class_238 b : boxes) m = Math.min(m, class_259.lo(b, axis)); return m; }
    public class_265 method_1096(double x, double y, double z) { if (boxes.isEmpty()) return this; java.util.List<class_238> l = new java.util.ArrayList<>(); for (class_238 b : boxes) l.add(new class_238(b.field_1323 + x, b.field_1322 + y, b.field_1321 + z, b.field_1320 + x, b.field_1325 + y, b.field_1324 + z)); return new class_265(l) {}; }
    public double method_1105(class_2350.class_2351 axis) { double m = Double.NEGATIVE_INFINITY; for (class_238 b : boxes) m = Math.max(m, class_259.hi(b, axis)); return m; }
    public boolean method_1110() { return boxes.isEmpty(); }
    final java.util.List<class_238> boxes;
    class_265(java.util.List<class_238> boxes) { this.boxes = boxes; }
}

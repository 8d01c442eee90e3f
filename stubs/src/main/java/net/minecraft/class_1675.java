// Stand-in for Minecraft 1.21 ProjectileUtil (class_1675): only what the desert mod calls.
package net.minecraft;

public class class_1675 {
    public class_1675() {}
    /**
     * The result is built from the entity alone, whereas the game stores the point where the
     * segment enters the box.
     */
    public static class_3966 method_37226(class_1937 world, class_1297 entity, class_243 min, class_243 max, class_238 box, java.util.function.Predicate<class_1297> predicate, float margin) { double best = Double.MAX_VALUE; class_1297 hit = null; for (class_1297 other : world.method_8333(entity, box, predicate)) { class_238 b = other.method_5829().method_1014(margin); double t = enterTime(b, min, max); if (t >= 0.0 && t < best) { best = t; hit = other; } } return hit == null ? null : new class_3966(hit); }
    private static double enterTime(class_238 b, class_243 from, class_243 to) { double t0 = 0.0, t1 = 1.0; double[] o = {from.field_1352, from.field_1351, from.field_1350}, d = {to.field_1352 - from.field_1352, to.field_1351 - from.field_1351, to.field_1350 - from.field_1350}, lo = {b.field_1323, b.field_1322, b.field_1321}, hi = {b.field_1320, b.field_1325, b.field_1324}; for (int i = 0; i < 3; i++) { if (Math.abs(d[i]) < 1.0E-12) { if (o[i] < lo[i] || o[i] > hi[i]) return -1.0; continue; } double a = (lo[i] - o[i]) / d[i], c = (hi[i] - o[i]) / d[i]; t0 = Math.max(t0, Math.min(a, c)); t1 = Math.min(t1, Math.max(a, c)); if (t0 > t1) return -1.0; } return t0; }
}

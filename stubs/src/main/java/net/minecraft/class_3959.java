// Stand-in for Minecraft 1.21 RaycastContext (class_3959): only what the desert mod calls.
package net.minecraft;

public class class_3959 {
    private final class_243 start, end;
    private final class_3959.class_3960 shapeType;
    private final class_3959.class_242 fluidHandling;
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) { this.start = start; this.end = end; this.shapeType = shapeType; this.fluidHandling = fluidHandling; }
    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_3726 shapeContext) { this.start = start; this.end = end; this.shapeType = shapeType; this.fluidHandling = fluidHandling; }
    private boolean hits(class_1922 view, class_2338 p) { class_2680 state = view.method_8320(p); if (shapeType == class_3959.class_3960.field_17558 ? class_2902.blocksMovement(state) : !state.method_26215()) return true; class_3610 fluid = view.method_8316(p); return fluidHandling == class_3959.class_242.field_1345 && fluid != null && !fluid.method_15769() && fluid.method_15771(); }
    /**
     * Walks whole cells along the segment and stops at the first one whose block counts as a hit,
     * returning the point where the ray enters that cell; Minecraft instead tests the ray against
     * each block's actual shape, so hits on partial blocks land elsewhere.
     */
    static class_3965 raycast(class_1922 view, class_3959 c) { double dx = c.end.field_1352 - c.start.field_1352, dy = c.end.field_1351 - c.start.field_1351, dz = c.end.field_1350 - c.start.field_1350; int x = (int) Math.floor(c.start.field_1352), y = (int) Math.floor(c.start.field_1351), z = (int) Math.floor(c.start.field_1350); int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz); double tdx = dx == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dx), tdy = dy == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dy), tdz = dz == 0 ? Double.POSITIVE_INFINITY : 1 / Math.abs(dz); double tx = dx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? x + 1 - c.start.field_1352 : c.start.field_1352 - x) * tdx, ty = dy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? y + 1 - c.start.field_1351 : c.start.field_1351 - y) * tdy, tz = dz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? z + 1 - c.start.field_1350 : c.start.field_1350 - z) * tdz; double t = 0; class_2350 side = class_2350.method_10147((float) -dx, (float) -dy, (float) -dz); while (t <= 1) { class_2338 p = new class_2338(x, y, z); if (c.hits(view, p)) return new class_3965(new class_243(c.start.field_1352 + dx * t, c.start.field_1351 + dy * t, c.start.field_1350 + dz * t), side, p, false); if (tx <= ty && tx <= tz) { t = tx; tx += tdx; x += sx; side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034; } else if (ty <= tz) { t = ty; ty += tdy; y += sy; side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036; } else { t = tz; tz += tdz; z += sz; side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035; } } return class_3965.createMissed(c.end, class_2350.method_10147((float) -dx, (float) -dy, (float) -dz), new class_2338((int) Math.floor(c.end.field_1352), (int) Math.floor(c.end.field_1351), (int) Math.floor(c.end.field_1350))); }

    public enum class_242 {
        field_1345, field_1348;
    }

    public enum class_3960 {
        field_17558;
    }
}

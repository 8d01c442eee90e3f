// Stand-in for Minecraft 1.21 Direction (class_2350): only what the desert mod calls.
package net.minecraft;

/**
 * method_10160 and method_10170 return an up or down direction unchanged, while the game throws
 * for vertical directions. method_50026 takes the sign of each component, so (0, 5, 0) gives up
 * here.
 */
public enum class_2350 implements class_3542 {
    field_11033(0, -1, 0), field_11036(0, 1, 0), field_11043(0, 0, -1), field_11035(0, 0, 1), field_11039(-1, 0, 0), field_11034(1, 0, 0);
    public String method_15434() { return new String[] {"down", "up", "north", "south", "west", "east"}[ordinal()]; }
    public static class_2350 method_10147(float x, float y, float z) { class_2350 best = field_11043; float m = Float.NEGATIVE_INFINITY; for (class_2350 d : values()) { float v = x * d.ox + y * d.oy + z * d.oz; if (v > m) { m = v; best = d; } } return best; }
    public class_2350 method_10153() { return method_50026(-ox, -oy, -oz); }
    public class_2350 method_10160() { return oy != 0 ? this : method_50026(oz, 0, -ox); }
    public class_2382 method_10163() { return new class_2382(ox, oy, oz); }
    public class_2350.class_2351 method_10166() { return ox != 0 ? class_2350.class_2351.field_11048 : oy != 0 ? class_2350.class_2351.field_11052 : class_2350.class_2351.field_11051; }
    public class_2350 method_10170() { return oy != 0 ? this : method_50026(-oz, 0, ox); }
    public org.joml.Vector3f method_23955() { return new org.joml.Vector3f(ox, oy, oz); }
    public static class_2350 method_50026(int x, int y, int z) { int n = (x != 0 ? 1 : 0) + (y != 0 ? 1 : 0) + (z != 0 ? 1 : 0); if (n != 1) return null; for (class_2350 d : values()) if (d.ox == Integer.signum(x) && d.oy == Integer.signum(y) && d.oz == Integer.signum(z)) return d; return null; }
    private final int ox, oy, oz;
    class_2350(int ox, int oy, int oz) { this.ox = ox; this.oy = oy; this.oz = oz; }

    public enum class_2351 implements class_3542 {
        field_11048, field_11052, field_11051;
        public String method_15434() { return new String[] {"x", "y", "z"}[ordinal()]; }
        public boolean method_10179() { return this != field_11052; }
    }
}

// Stand-in for Minecraft 1.21 ChunkPos (class_1923): only what the desert mod calls.
package net.minecraft;

public class class_1923 {
    public final int field_9180;
    public final int field_9181;
    public class_2338 method_33943(int y) { return new class_2338((field_9181 << 4) + 8, y, (field_9180 << 4) + 8); }
    public class_2338 method_8323() { return new class_2338(field_9181 << 4, 0, field_9180 << 4); }
    public long method_8324() { return (long) field_9181 & 0xFFFFFFFFL | ((long) field_9180 & 0xFFFFFFFFL) << 32; }
    public int method_8326() { return field_9181 << 4; }
    public int method_8327() { return (field_9181 << 4) + 15; }
    public int method_8328() { return field_9180 << 4; }
    public int method_8329() { return (field_9180 << 4) + 15; }
    public class_1923(long pos) { this.field_9181 = (int) pos; this.field_9180 = (int) (pos >>> 32); }
    public class_1923(int x, int z) { this.field_9181 = x; this.field_9180 = z; }
    public class_1923(class_2338 pos) { this.field_9181 = pos.method_10263() >> 4; this.field_9180 = pos.method_10260() >> 4; }
    @Override public boolean equals(Object o) { return o instanceof class_1923 c && c.field_9181 == field_9181 && c.field_9180 == field_9180; }
    /**
     * This hash differs from the public class's, so hash sets and maps keyed by chunk position may
     * iterate in another order.
     */
    @Override public int hashCode() { return 31 * field_9181 + field_9180; }
    @Override public String toString() { return "[" + field_9181 + ", " + field_9180 + "]"; }
}

// Stand-in for Minecraft 1.21 ChunkPos (class_1923): only what the desert mod calls.
package net.minecraft;

public class class_1923 {
    public class_1923(int x, int z) {}
    public class_1923(class_2338 pos) {}
    public int field_9180;
    public int field_9181;
    public class_2338 method_33943(int p0) { return null; }
    public class_2338 method_8323() { return null; }
    public long method_8324() { return 0; }
    public class_1923(long pos) { this.field_9181 = (int) pos; this.field_9180 = (int) (pos >>> 32); }
}

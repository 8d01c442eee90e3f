// Stand-in for Minecraft 1.21 Chunk (class_2791): only what the desert mod calls.
package net.minecraft;

public abstract class class_2791 implements class_1922, class_4543.class_4544 {
    public void method_12008(boolean needsSaving) { this.needsSaving = needsSaving; }
    public abstract class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved);
    public abstract java.util.Set<class_2338> method_12021();
    public abstract int method_12040();
    public void method_38257(class_6780 biomeSupplier, class_6544.class_6552 sampler) { int bx = method_12004().field_9181 << 2, bz = method_12004().field_9180 << 2; for (int y = method_31607() >> 2; y < method_31600() >> 2; y++) for (int x = bx; x < bx + 4; x++) for (int z = bz; z < bz + 4; z++) biomes.put(biomeKey(x, y, z), biomeSupplier.method_38109(x, y, z, sampler)); }
    public class_1923 method_12004() { return chunkPos; }
    private final class_1923 chunkPos;
    private boolean needsSaving;
    private final java.util.Map<Long, class_6880<class_1959>> biomes = new java.util.HashMap<>();
    class_2791(class_1923 pos) { this.chunkPos = pos; }
    private static long biomeKey(int x, int y, int z) { return ((long) x & 0x3FFFFFL) << 42 | ((long) z & 0x3FFFFFL) << 20 | (long) y & 0xFFFFFL; }
    /**
     * Gives null for cells never populated; Minecraft's chunk sections always hold a biome for
     * each cell.
     */
    public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) { return biomes.get(biomeKey(biomeX, biomeY, biomeZ)); }
}

// Stand-in for Minecraft 1.21 WorldView (class_4538): only what the desert mod calls.
package net.minecraft;

public interface class_4538 extends class_1920, class_1941, class_8235, class_4543.class_4544 {
    default public int method_22339(class_2338 pos) { return Math.max(method_8314(class_1944.field_9284, pos) - method_8594(), method_8314(class_1944.field_9282, pos)); }
    default public boolean method_22340(class_2338 pos) { return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    default public boolean method_22347(class_2338 pos) { return method_8320(pos).method_26215(); }
    default public class_2791 method_22350(class_2338 pos) { return method_8402(pos.method_10263() >> 4, pos.method_10260() >> 4, class_2806.field_12803, true); }
    default public boolean method_22351(class_2338 pos) { return method_8316(pos).method_39360(class_3612.field_15910) || method_8316(pos).method_39360(class_3612.field_15909); }
    default public class_4543 method_22385() { return new class_4543(); }
    default public class_6880<class_1959> method_22387(int biomeX, int biomeY, int biomeZ) { return method_16359(biomeX, biomeY, biomeZ); }
    default public class_6880<class_1959> method_23753(class_2338 pos) { return method_16359(pos.method_10263() >> 2, pos.method_10264() >> 2, pos.method_10260() >> 2); }
    default class_5455 method_30349() { return null; }
    default class_7699 method_45162() { return null; }
    /**
     * Every chunk counts as loaded here, unlike Minecraft, which asks the chunk source.
     */
    default public boolean method_8393(int chunkX, int chunkZ) { return true; }
    /**
     * Gives null even when create is true; Minecraft then loads the chunk.
     */
    default class_2791 method_8402(int p0, int p1, class_2806 p2, boolean p3) { return null; }
    default int method_8594() { return 0; }
    default public class_2874 method_8597() { return class_2874.OVERWORLD; }
    default public class_2338 method_8598(class_2902.class_2903 heightmap, class_2338 pos) { return new class_2338(pos.method_10263(), method_8624(heightmap, pos.method_10263(), pos.method_10260()), pos.method_10260()); }
    default boolean method_8608() { return false; }
    /**
     * Fixed at 63; Minecraft reads each world's own sea level.
     */
    default public int method_8615() { return 63; }
    default public int method_8624(class_2902.class_2903 heightmap, int x, int z) { for (int y = method_31600() - 1; y >= method_31607(); y--) if (class_2902.matches(heightmap, method_8320(new class_2338(x, y, z)))) return y + 1; return method_31607(); }
    default public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) { class_2791 chunk = method_8402(biomeX >> 2, biomeZ >> 2, class_2806.field_12803, true); return chunk == null ? null : chunk.method_16359(biomeX, biomeY, biomeZ); }
}

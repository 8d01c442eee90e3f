// Stand-in for Minecraft 1.21 WorldChunk (class_2818): only what the desert mod calls.
package net.minecraft;

public class class_2818 extends class_2791 {
    /**
     * Always one fixed level type; Minecraft asks the chunk holder when one is attached.
     */
    public class_3194 method_12225() { return class_3194.field_44855; }
    public class_2680 method_8320(class_2338 pos) { return world.method_8320(pos); }
    private final class_1937 world;
    class_2818(class_1937 world, class_1923 pos) { super(pos); this.world = world; }
    public class_2586 method_8321(class_2338 pos) { return world.method_8321(pos); }
    public class_2680 method_12010(class_2338 pos, class_2680 state, boolean moved) { return world.setStateInChunk(pos, state, moved); }
    public java.util.Set<class_2338> method_12021() { return world.blockEntityPositionsIn(method_12004()); }
    public int method_12040() { return world.highestNonEmptySection(method_12004()); }
    public class_6880<class_1959> method_16359(int biomeX, int biomeY, int biomeZ) { class_6880<class_1959> biome = super.method_16359(biomeX, biomeY, biomeZ); return biome != null ? biome : world.plainsBiome(); }
}

// Stand-in for Minecraft 1.21 RenderLayer (class_1921): only what the desert mod calls.
package net.minecraft;

public abstract class class_1921 {
    public static class_1921 method_23579() { return CUTOUT_MIPPED; }
    /**
     * A new layer is built on each call, while Minecraft caches one per texture and returns the
     * same instance.
     */
    public static class_1921 method_23580(class_2960 texture) { return named("entity_translucent[" + texture + "]"); }
    public static class_1921 method_23583() { return TRANSLUCENT; }
    private String name = "";
    private static class_1921 named(String name) { class_1921 layer = new class_1921() {}; layer.name = name; return layer; }
    private static final class_1921 CUTOUT_MIPPED = named("cutout_mipped");
    private static final class_1921 TRANSLUCENT = named("translucent");
    @Override public String toString() { return name; }
}

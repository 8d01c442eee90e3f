// Stand-in for Minecraft 1.21 ChunkLightingView (class_3562): only what the desert mod calls.
package net.minecraft;

public class class_3562 {
    public int method_15543(class_2338 pos) { return type == class_1944.field_9284 ? (view.method_8311(pos) ? 15 : 0) : view.method_8320(pos).method_26213(); }
    private final class_1920 view;
    private final class_1944 type;
    class_3562(class_1920 view, class_1944 type) { this.view = view; this.type = type; }
}

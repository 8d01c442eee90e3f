// Stand-in for Minecraft 1.21 BlockRenderView (class_1920): only what the desert mod calls.
package net.minecraft;

public interface class_1920 extends class_1922 {
    default public class_3568 method_22336() { return new class_3568(this); }
    default public float method_24852(class_2350 direction, boolean shaded) { if (!shaded) return 1.0F; switch (direction) { case field_11033: return 0.5F; case field_11036: return 1.0F; case field_11043: case field_11035: return 0.8F; default: return 0.6F; } }
    /**
     * This stub scans upward for blocks that block movement, while Minecraft compares the sky
     * light at pos with the maximum light level.
     */
    default public boolean method_8311(class_2338 pos) { for (int y = pos.method_10264(); y < method_31600(); y++) if (class_2902.blocksMovement(method_8320(new class_2338(pos.method_10263(), y, pos.method_10260())))) return false; return true; }
    default public int method_8314(class_1944 type, class_2338 pos) { return method_22336().method_15562(type).method_15543(pos); }
}

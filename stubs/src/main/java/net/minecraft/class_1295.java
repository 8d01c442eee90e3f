// Stand-in for Minecraft 1.21 AreaEffectCloudEntity (class_1295): only what the desert mod calls.
package net.minecraft;

public class class_1295 extends class_1297 {
    public void method_5596(float radiusGrowth) { this.radiusGrowth = radiusGrowth; }
    public float method_5599() { return radius; }
    public void method_5603(float radius) { this.radius = radius; }
    public void method_5604(int duration) { this.duration = duration; }
    public int method_5605() { return duration; }
    public void method_5608(class_2394 particleType) { this.particleType = particleType; }
    public void method_5610(class_1293 effect) { effects.add(effect); }
    private float radius = 3.0F;
    private float radiusGrowth;
    private int duration = 600;
    private class_2394 particleType;
    private final java.util.List<class_1293> effects = new java.util.ArrayList<>();
    public class_1295(class_1299<? extends class_1295> type, class_1937 world) { super(type, world); }
    /**
     * This tick only ages and grows the cloud. Minecraft's also waits 20 ticks first and applies
     * the added effects to entities inside.
     */
    @Override public void method_5773() { super.method_5773(); if (method_37908().field_9236) return; if (field_6012 >= duration) { method_31472(); return; } if (radiusGrowth != 0.0F) { radius += radiusGrowth; if (radius < 0.5F) method_31472(); } }
}

// Stand-in for Minecraft 1.21 EntityNavigation (class_1408): only what the desert mod calls.
package net.minecraft;

public abstract class class_1408 {
    /**
     * Minecraft pathfinds and returns false when no path exists; this stub always returns true and
     * steers straight at the point.
     */
    public boolean method_6337(double x, double y, double z, double speed) { targetPos = class_2338.method_49637(x, y, z); this.speed = speed; entity.method_5962().method_6239(x, y, z, speed); return true; }
    public void method_6340() { targetPos = null; }
    public void method_6344(double speed) { this.speed = speed; }
    public void method_6354(boolean canSwim) { this.canSwim = canSwim; }
    public class_2338 method_6355() { return targetPos; }
    public boolean method_6357() { return targetPos == null; }
    private final class_1308 entity;
    private final class_1937 world;
    private class_2338 targetPos;
    private double speed;
    private boolean canSwim;
    public class_1408(class_1308 entity, class_1937 world) { this.entity = entity; this.world = world; }
}

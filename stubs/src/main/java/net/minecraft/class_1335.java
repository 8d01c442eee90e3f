// Stand-in for Minecraft 1.21 MoveControl (class_1335): only what the desert mod calls.
package net.minecraft;

public class class_1335 {
    public void method_6239(double x, double y, double z, double speed) { targetX = x; targetY = y; targetZ = z; this.speed = speed; moving = true; }
    /**
     * This stays true once set, because nothing here clears it; in Minecraft, tick puts the
     * control back to waiting.
     */
    public boolean method_6241() { return moving; }
    private final class_1308 entity;
    private double targetX;
    private double targetY;
    private double targetZ;
    private double speed;
    private boolean moving;
    public class_1335(class_1308 entity) { this.entity = entity; }
}

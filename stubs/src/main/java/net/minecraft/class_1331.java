// Stand-in for Minecraft 1.21 FlightMoveControl (class_1331): only what the desert mod calls.
package net.minecraft;

public class class_1331 extends class_1335 {
    private final int maxPitchChange;
    private final boolean noGravity;
    /**
     * maxPitchChange and noGravity are only stored here; Minecraft's tick uses them to steer.
     */
    public class_1331(class_1308 entity, int maxPitchChange, boolean noGravity) { super(entity); this.maxPitchChange = maxPitchChange; this.noGravity = noGravity; }
}

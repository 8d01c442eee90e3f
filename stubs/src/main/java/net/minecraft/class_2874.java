// Stand-in for Minecraft 1.21 DimensionType (class_2874): only what the desert mod calls.
package net.minecraft;

public class class_2874 {
    public boolean comp_642() { return hasSkyLight; }
    public boolean comp_644() { return ultrawarm; }
    static final class_2874 OVERWORLD = new class_2874(true, false);
    private final boolean hasSkyLight, ultrawarm;
    class_2874(boolean hasSkyLight, boolean ultrawarm) { this.hasSkyLight = hasSkyLight; this.ultrawarm = ultrawarm; }
}

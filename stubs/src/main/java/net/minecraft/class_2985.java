// Stand-in for Minecraft 1.21 PlayerAdvancementTracker (class_2985): only what the desert mod calls.
package net.minecraft;

public class class_2985 {
    public class_2985() {}
    public boolean method_12878(class_8779 p0, String p1) { return false; }
    public class_167 method_12882(class_8779 p0) { return null; }
}

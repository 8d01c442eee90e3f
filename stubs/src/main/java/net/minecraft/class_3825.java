// Stand-in for Minecraft 1.21 RuleTest (class_3825): only what the desert mod calls.
package net.minecraft;

public abstract class class_3825 {
    public class_3825() {}
    public class_3827 method_16766() { return null; }
    public boolean method_16768(class_2680 p0, class_5819 p1) { return false; }
}

// Stand-in for Minecraft 1.21 RuleTest (class_3825): only what the desert mod calls.
package net.minecraft;

public abstract class class_3825 {
    public class_3825() {}
    public abstract class_3827<?> method_16766();
    public abstract boolean method_16768(class_2680 state, class_5819 random);
}

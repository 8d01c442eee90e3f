// Stand-in for Minecraft 1.21 BlockMatchRuleTest (class_3819): only what the desert mod calls.
package net.minecraft;

public class class_3819 extends class_3825 {
    protected class_3819() {}
    public class_3819(class_2248 block) {}
}

// Stand-in for Minecraft 1.21 BlockStateMatchRuleTest (class_3820): only what the desert mod calls.
package net.minecraft;

public class class_3820 extends class_3825 {
    protected class_3820() {}
    public class_3820(class_2680 blockState) {}
}

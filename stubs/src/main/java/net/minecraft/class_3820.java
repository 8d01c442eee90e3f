// Stand-in for Minecraft 1.21 BlockStateMatchRuleTest (class_3820): only what the desert mod calls.
package net.minecraft;

public class class_3820 extends class_3825 {
    private final class_2680 blockState;
    public class_3820(class_2680 blockState) { this.blockState = blockState; }
    public boolean method_16768(class_2680 state, class_5819 random) { return state == blockState; }
    public class_3827<?> method_16766() { return null; }
}

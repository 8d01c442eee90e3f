// Stand-in for Minecraft 1.21 BlockMatchRuleTest (class_3819): only what the desert mod calls.
package net.minecraft;

public class class_3819 extends class_3825 {
    private final class_2248 block;
    public class_3819(class_2248 block) { this.block = block; }
    public boolean method_16768(class_2680 state, class_5819 random) { return state.method_27852(block); }
    public class_3827<?> method_16766() { return null; }
}

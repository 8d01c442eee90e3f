// Stand-in for Minecraft 1.21 TagMatchRuleTest (class_3798): only what the desert mod calls.
package net.minecraft;

public class class_3798 extends class_3825 {
    protected class_3798() {}
    public class_3798(class_6862<class_2248> tag) {}
}

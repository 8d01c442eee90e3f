// Stand-in for Minecraft 1.21 Enchantment (class_1887): only what the desert mod calls.
package net.minecraft;

public class class_1887 {
    public class_1887() {}
    public boolean method_8192(class_1799 stack) { return false; }
}

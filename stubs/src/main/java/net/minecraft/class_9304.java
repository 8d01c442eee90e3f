// Stand-in for Minecraft 1.21 ItemEnchantmentsComponent (class_9304): only what the desert mod calls.
package net.minecraft;

public class class_9304 {
    public boolean method_57543() { return enchantments.isEmpty(); }
    final java.util.Map<class_6880<class_1887>, Integer> enchantments;
    class_9304(java.util.Map<class_6880<class_1887>, Integer> enchantments) { this.enchantments = java.util.Map.copyOf(enchantments); }
    public int method_57536(class_6880<class_1887> enchantment) { return enchantments.getOrDefault(enchantment, 0); }
}

// Stand-in for Minecraft 1.21 EnchantmentHelper (class_1890): only what the desert mod calls.
package net.minecraft;

public class class_1890 {
    public class_1890() {}
    public static void method_60107(class_3218 world, class_1297 target, class_1282 damageSource) { }
    public static float method_60120(class_3218 world, class_1799 stack, class_1297 target, class_1282 damageSource, float baseDamage) { return baseDamage; }
    public static int method_8203(class_6880<class_1887> enchantment, class_1309 entity) { int max = 0; for (class_1304 slot : class_1304.values()) { class_1799 stack = entity.method_6118(slot); if (stack != null) max = Math.max(max, method_8225(enchantment, stack)); } return max; }
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) { return stack.method_58657().method_57536(enchantment); }
}

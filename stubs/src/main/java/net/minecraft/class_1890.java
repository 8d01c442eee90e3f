// Stand-in for Minecraft 1.21 EnchantmentHelper (class_1890): only what the desert mod calls.
package net.minecraft;

public class class_1890 {
    public class_1890() {}
    public static void method_60107(class_3218 p0, class_1297 p1, class_1282 p2) {  }
    public static float method_60120(class_3218 p0, class_1799 p1, class_1297 p2, class_1282 p3, float p4) { return 0; }
    public static int method_8203(class_6880<class_1887> enchantment, class_1309 entity) { return 0; }
    public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) { return 0; }
}

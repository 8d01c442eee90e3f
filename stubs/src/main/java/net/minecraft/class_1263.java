// Stand-in for Minecraft 1.21 Inventory (class_1263): only what the desert mod calls.
package net.minecraft;

public interface class_1263 {
    default public int method_18861(class_1792 item) { int n = 0; for (int i = 0; i < method_5439(); i++) { class_1799 stack = method_5438(i); if (stack.method_31574(item)) n += stack.method_7947(); } return n; }
    default public boolean method_43256(java.util.function.Predicate<class_1799> predicate) { for (int i = 0; i < method_5439(); i++) if (predicate.test(method_5438(i))) return true; return false; }
    /**
     * These give null stacks and size zero here, whereas Minecraft's Inventory declares them
     * abstract.
     */
    default class_1799 method_5434(int p0, int p1) { return null; }
    default class_1799 method_5438(int p0) { return null; }
    default int method_5439() { return 0; }
}

// Stand-in for Minecraft 1.21 TargetPredicate (class_4051): only what the desert mod calls.
package net.minecraft;

public class class_4051 {
    public class_4051() {}
    public class_4051 method_18420(java.util.function.Predicate<class_1309> predicate) { this.predicate = predicate; return this; }
    public static class_4051 method_36625() { return new class_4051(); }
    private java.util.function.Predicate<class_1309> predicate;
    /**
     * Checks no distance, sight or difficulty, unlike Minecraft's version.
     */
    public boolean method_18419(class_1309 tester, class_1309 target) { if (tester == target || !target.method_36608() || target.method_7325()) return false; if (tester != null && !tester.method_18395(target)) return false; return predicate == null || predicate.test(target); }
}

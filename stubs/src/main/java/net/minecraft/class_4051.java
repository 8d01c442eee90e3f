// Stand-in for Minecraft 1.21 TargetPredicate (class_4051): only what the desert mod calls.
package net.minecraft;

public class class_4051 {
    public class_4051() {}
    public class_4051 method_18420(java.util.function.Predicate<class_1309> predicate) { return this; }
    public static class_4051 method_36625() { return null; }
}

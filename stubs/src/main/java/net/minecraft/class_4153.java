// Stand-in for Minecraft 1.21 PointOfInterestStorage (class_4153): only what the desert mod calls.
package net.minecraft;

public class class_4153 {
    public class_4153() {}
    public java.util.Optional method_19126(java.util.function.Predicate p0, java.util.function.BiPredicate p1, class_2338 p2, int p3) { return null; }
}

// Stand-in for Minecraft 1.21 PointOfInterestStorage (class_4153): only what the desert mod calls.
package net.minecraft;

public class class_4153 {
    public class_4153() {}
    public java.util.Optional<class_2338> method_19126(java.util.function.Predicate<class_6880<class_4158>> typePredicate, java.util.function.BiPredicate<class_6880<class_4158>, class_2338> posPredicate, class_2338 pos, int radius) { return java.util.Optional.empty(); }
}

// Stand-in for Minecraft 1.21 ConfiguredFeature (class_2975): only what the desert mod calls.
package net.minecraft;

public class class_2975<FC, F extends class_3031<FC>> {
    protected class_2975() {}
    public class_2975(F feature, FC config) {}
    public boolean method_12862(class_5281 p0, class_2794 p1, class_5819 p2, class_2338 p3) { return false; }
}

// Stand-in for Minecraft 1.21 CollisionView (class_1941): only what the desert mod calls.
package net.minecraft;

public interface class_1941 extends class_1922 {
    default public class_2784 method_8621() { return new class_2784(); }
    /**
     * Always empty here; Minecraft lists entity collision shapes.
     */
    default public java.util.List<class_265> method_20743(class_1297 entity, class_238 box) { return new java.util.ArrayList<>(); }
}

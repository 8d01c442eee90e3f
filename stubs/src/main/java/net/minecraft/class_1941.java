// Stand-in for Minecraft 1.21 CollisionView (class_1941): only what the desert mod calls.
package net.minecraft;

public interface class_1941 extends class_1922 {
    default class_2784 method_8621() { return null; }
}

// Stand-in for Minecraft 1.21 Tameable (class_6025): only what the desert mod calls.
package net.minecraft;

public interface class_6025 extends class_8046 {
    default class_1309 method_35057() { return null; }
    default public java.util.UUID method_6139() { return null; }
}

// Stand-in for Minecraft 1.21 Attackable (class_8149): only what the desert mod calls.
package net.minecraft;

public interface class_8149 {
    default class_1309 method_49107() { return null; }
}

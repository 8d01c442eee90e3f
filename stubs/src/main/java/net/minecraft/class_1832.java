// Stand-in for Minecraft 1.21 ToolMaterial (class_1832): only what the desert mod calls.
package net.minecraft;

public interface class_1832 {
    default class_1856 method_8023() { return null; }
    default int method_8025() { return 0; }
}

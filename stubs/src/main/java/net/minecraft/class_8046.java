// Stand-in for Minecraft 1.21 Ownable (class_8046): only what the desert mod calls.
package net.minecraft;

public interface class_8046 {
    default class_1297 method_24921() { return null; }
}

// Stand-in for Minecraft 1.21 Targeter (class_8152): only what the desert mod calls.
package net.minecraft;

public interface class_8152 {
    default class_1309 method_5968() { return null; }
}

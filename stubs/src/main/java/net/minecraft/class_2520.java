// Stand-in for Minecraft 1.21 NbtElement (class_2520): only what the desert mod calls.
package net.minecraft;

public interface class_2520 {
    default String method_10714() { return null; }
}

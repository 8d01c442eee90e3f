// Stand-in for Minecraft 1.21 StringIdentifiable (class_3542): only what the desert mod calls.
package net.minecraft;

public interface class_3542 {
    default String method_15434() { return null; }
}

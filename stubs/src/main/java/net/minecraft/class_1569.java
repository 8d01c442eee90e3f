// Stand-in for Minecraft 1.21 Monster (class_1569): only what the desert mod calls.
package net.minecraft;

public interface class_1569 {
}

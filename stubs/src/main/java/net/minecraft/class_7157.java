// Stand-in for Minecraft 1.21 CommandRegistryAccess (class_7157): only what the desert mod calls.
package net.minecraft;

public interface class_7157 {
}

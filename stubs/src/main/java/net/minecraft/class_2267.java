// Stand-in for Minecraft 1.21 class_2267 (class_2267): only what the desert mod calls.
package net.minecraft;

public interface class_2267 {
}

// Stand-in for Minecraft 1.21 class_2596 (class_2596): only what the desert mod calls.
package net.minecraft;

public interface class_2596<T> {
}

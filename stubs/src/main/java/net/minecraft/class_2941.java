// Stand-in for Minecraft 1.21 class_2941 (class_2941): only what the desert mod calls.
package net.minecraft;

public interface class_2941<T> {
}

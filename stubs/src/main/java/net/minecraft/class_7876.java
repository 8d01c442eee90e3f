// Stand-in for Minecraft 1.21 class_7876 (class_7876): only what the desert mod calls.
package net.minecraft;

public interface class_7876<T> {
}

// Stand-in for Minecraft 1.21 class_7922 (class_7922): only what the desert mod calls.
package net.minecraft;

public interface class_7922<T> extends class_2378<T> {
}

// Stand-in for Minecraft 1.21 class_9331 (class_9331): only what the desert mod calls.
package net.minecraft;

public interface class_9331<T> {
}

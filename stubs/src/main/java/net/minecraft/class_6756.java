// Stand-in for Minecraft 1.21 QueryableTickScheduler (class_6756): only what the desert mod calls.
package net.minecraft;

public interface class_6756<T> extends class_6762<T> {
}

// Stand-in for Minecraft 1.21 AbstractServerCommandSource (class_8839): only what the desert mod calls.
package net.minecraft;

public interface class_8839<S> {
    abstract boolean method_9259(int level);
}

// Stand-in for Minecraft 1.21 BlockColorProvider (class_322): only what the desert mod calls.
package net.minecraft;

public interface class_322 {
}

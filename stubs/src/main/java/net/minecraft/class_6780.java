// Stand-in for Minecraft 1.21 BiomeSupplier (class_6780): only what the desert mod calls.
package net.minecraft;

public interface class_6780 {
}

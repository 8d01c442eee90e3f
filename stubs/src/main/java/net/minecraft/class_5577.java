// Stand-in for Minecraft 1.21 EntityLookup (class_5577): only what the desert mod calls.
package net.minecraft;

public interface class_5577<T extends class_5568> {
}

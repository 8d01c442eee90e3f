// Stand-in for Minecraft 1.21 SpriteProvider (class_4002): only what the desert mod calls.
package net.minecraft;

public interface class_4002 {
}

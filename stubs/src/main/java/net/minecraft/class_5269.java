// Stand-in for Minecraft 1.21 class_5269 (class_5269): only what the desert mod calls.
package net.minecraft;

public interface class_5269 {
}

// Stand-in for Minecraft 1.21 class_3695 (class_3695): only what the desert mod calls.
package net.minecraft;

public interface class_3695 {
}

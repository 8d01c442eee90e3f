// Stand-in for Minecraft 1.21 class_4917 (class_4917): only what the desert mod calls.
package net.minecraft;

public interface class_4917 {
}

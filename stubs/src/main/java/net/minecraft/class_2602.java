// Stand-in for Minecraft 1.21 class_2602 (class_2602): only what the desert mod calls.
package net.minecraft;

public interface class_2602 {
}

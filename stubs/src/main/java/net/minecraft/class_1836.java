// Stand-in for Minecraft 1.21 TooltipType (class_1836): only what the desert mod calls.
package net.minecraft;

public interface class_1836 {
}

// Stand-in for Minecraft 1.21 Waterloggable (class_3737): only what the desert mod calls.
package net.minecraft;

public interface class_3737 extends class_2402, class_2263 {
}

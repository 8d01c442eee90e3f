// Stand-in for Minecraft 1.21 TickPriority (class_1953): only what the desert mod calls.
package net.minecraft;

public enum class_1953 {
    field_9314;
}

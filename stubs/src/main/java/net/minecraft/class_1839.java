// Stand-in for Minecraft 1.21 UseAction (class_1839): only what the desert mod calls.
package net.minecraft;

public enum class_1839 {
    field_8946;
}

// Stand-in for Minecraft 1.21 ItemColorProvider (class_326): only what the desert mod calls.
package net.minecraft;

public interface class_326 {
    int getColor(class_1799 stack, int tintIndex);
}

// Stand-in for Minecraft 1.21 class_2374 (class_2374): only what the desert mod calls.
package net.minecraft;

public interface class_2374 {
    double method_10216();
    double method_10214();
    double method_10215();
}

// Stand-in for Minecraft 1.21 TrackedData (class_2940): only what the desert mod calls.
package net.minecraft;

public class class_2940<T> {
    public class_2940() {}
    public int comp_2327() { return 0; }
}

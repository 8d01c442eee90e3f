// Stand-in for Minecraft 1.21 BiomeAccess (class_4543): only what the desert mod calls.
package net.minecraft;

public class class_4543 {
    public class_4543() {}

    public interface class_4544 {
        default class_6880 method_16359(int p0, int p1, int p2) { return null; }
    }
}

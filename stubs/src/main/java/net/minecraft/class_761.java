// Stand-in for Minecraft 1.21 WorldRenderer (class_761): only what the desert mod calls.
package net.minecraft;

public class class_761 {
    public class_761() {}
    public static int method_23793(class_1920 p0, class_2680 p1, class_2338 p2) { return 0; }
    public static int method_23794(class_1920 p0, class_2338 p1) { return 0; }
}

// Stand-in for Minecraft 1.21 ModelIds (class_4941): only what the desert mod calls.
package net.minecraft;

public class class_4941 {
    public class_4941() {}
    public static class_2960 method_25840(class_1792 p0) { return null; }
}

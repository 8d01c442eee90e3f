// Stand-in for Minecraft 1.21 Ingredient (class_1856): only what the desert mod calls.
package net.minecraft;

public class class_1856 {
    public class_1856() {}
    public static class_1856 method_8091(class_1935... items) { return null; }
}

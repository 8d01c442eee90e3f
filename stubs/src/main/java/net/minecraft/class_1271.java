// Stand-in for Minecraft 1.21 TypedActionResult (class_1271): only what the desert mod calls.
package net.minecraft;

public class class_1271<T> {
    public class_1271() {}
    public static <T> class_1271<T> method_22427(T data) { return null; }
    public static <T> class_1271<T> method_22430(T data) { return null; }
    public static <T> class_1271<T> method_22431(T data) { return null; }
}

// Stand-in for Minecraft 1.21 class_169 (class_169): only what the desert mod calls.
package net.minecraft;

public class class_169<T> {
    public class_169() {}
}

// Stand-in for Minecraft 1.21 TagKey (class_6862): only what the desert mod calls.
package net.minecraft;

public class class_6862<T> {
    public class_6862() {}
    public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) { return null; }
}

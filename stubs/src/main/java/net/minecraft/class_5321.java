// Stand-in for Minecraft 1.21 RegistryKey (class_5321): only what the desert mod calls.
package net.minecraft;

public class class_5321<T> {
    public class_5321() {}
    public class_2960 method_29177() { return null; }
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return null; }
    public class_5321<class_2378<T>> method_58273() { return null; }
}

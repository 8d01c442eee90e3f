// Stand-in for Minecraft 1.21 ServerAdvancementLoader (class_2989): only what the desert mod calls.
package net.minecraft;

public class class_2989 {
    public class_2989() {}
    public class_8779 method_12896(class_2960 p0) { return null; }
}

// Stand-in for Minecraft 1.21 WeightedList (class_6032): only what the desert mod calls.
package net.minecraft;

public class class_6032 {
    public class_6032() {}
    public class_6032 method_35088() { return null; }
    public class_6032 method_35093(Object p0, int p1) { return null; }
}

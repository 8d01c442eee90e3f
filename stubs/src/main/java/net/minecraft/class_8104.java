// Stand-in for Minecraft 1.21 Brightness (class_8104): only what the desert mod calls.
package net.minecraft;

public class class_8104 {
    public class_8104() {}
    public class_8104(Object p0, Object p1) {}
}

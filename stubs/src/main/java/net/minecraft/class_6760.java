// Stand-in for Minecraft 1.21 OrderedTick (class_6760): only what the desert mod calls.
package net.minecraft;

public class class_6760 {
    public class_6760() {}
    public class_6760(Object p0, Object p1, Object p2, Object p3, Object p4) {}
}

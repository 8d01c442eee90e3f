// Stand-in for Minecraft 1.21 EntityRenderer (class_897): only what the desert mod calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897() {}
    public class_897(class_5617.class_5618 ctx) {}
    public int method_24087(class_1297 p0, class_2338 p1) { return 0; }
    public int method_27950(class_1297 p0, class_2338 p1) { return 0; }
    public class_2960 method_3931(class_1297 p0) { return null; }
}

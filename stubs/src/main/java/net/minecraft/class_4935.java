// Stand-in for Minecraft 1.21 BlockStateVariant (class_4935): only what the desert mod calls.
package net.minecraft;

public class class_4935 {
    public class_4935() {}
    public static class_4935 method_25824() { return null; }
    public class_4935 method_25828(class_4938 p0, Object p1) { return null; }
}

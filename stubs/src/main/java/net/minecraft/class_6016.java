// Stand-in for Minecraft 1.21 ConstantIntProvider (class_6016): only what the desert mod calls.
package net.minecraft;

public class class_6016 extends class_6017 {
    public class_6016() {}
    public static class_6016 method_34998(int p0) { return null; }
}

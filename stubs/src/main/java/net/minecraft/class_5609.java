// Stand-in for Minecraft 1.21 ModelData (class_5609): only what the desert mod calls.
package net.minecraft;

public class class_5609 {
    public class_5609() {}
    public class_5610 method_32111() { return null; }
}

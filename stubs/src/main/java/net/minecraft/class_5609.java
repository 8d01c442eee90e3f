// Stand-in for Minecraft 1.21 ModelData (class_5609): only what the desert mod calls.
package net.minecraft;

public class class_5609 {
    public class_5609() {}
    public class_5610 method_32111() { return root; }
    private final class_5610 root = new class_5610(class_5606.method_32108(), class_5603.method_32090(0f, 0f, 0f));
}

// Stand-in for Minecraft 1.21 WorldChunk (class_2818): only what the desert mod calls.
package net.minecraft;

public class class_2818 extends class_2791 {
    public class_2818() {}
    public class_3194 method_12225() { return null; }
    public class_2680 method_8320(class_2338 pos) { return null; }
}

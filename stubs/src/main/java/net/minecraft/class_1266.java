// Stand-in for Minecraft 1.21 LocalDifficulty (class_1266): only what the desert mod calls.
package net.minecraft;

public class class_1266 {
    public class_1266() {}
    public boolean method_5455(float p0) { return false; }
}

// Stand-in for Minecraft 1.21 StatusEffect (class_1291): only what the desert mod calls.
package net.minecraft;

public class class_1291 {
    protected class_1291() {}
    public class_1291(class_4081 category, int color) {}
    public class_4081 method_18792() { return null; }
    public boolean method_5552(int p0, int p1) { return false; }
    public boolean method_5572(class_1309 entity, int amplifier) { return true; }
    public boolean method_5573() { return false; }
}

// Stand-in for Minecraft 1.21 ItemCooldownManager (class_1796): only what the desert mod calls.
package net.minecraft;

public class class_1796 {
    public class_1796() {}
    public boolean method_7904(class_1792 p0) { return false; }
    public float method_7905(class_1792 p0, float p1) { return 0; }
    public void method_7906(class_1792 p0, int p1) {  }
}

// Stand-in for Minecraft 1.21 PlantBlock (class_2261): only what the desert mod calls.
package net.minecraft;

public abstract class class_2261 extends class_2248 {
    protected class_2261() {}
    public class_2261(class_4970.class_2251 settings) {}
    public boolean method_9695(class_2680 p0, class_1922 p1, class_2338 p2) { return false; }
}

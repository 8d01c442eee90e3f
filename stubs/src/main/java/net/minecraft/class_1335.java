// Stand-in for Minecraft 1.21 MoveControl (class_1335): only what the desert mod calls.
package net.minecraft;

public class class_1335 {
    protected class_1335() {}
    public class_1335(class_1308 entity) {}
    public void method_6239(double p0, double p1, double p2, double p3) {  }
    public boolean method_6241() { return false; }
}

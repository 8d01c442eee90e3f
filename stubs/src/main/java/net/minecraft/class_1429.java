// Stand-in for Minecraft 1.21 AnimalEntity (class_1429): only what the desert mod calls.
package net.minecraft;

public abstract class class_1429 extends class_1296 {
    protected class_1429() {}
    public class_1429(class_1299<? extends class_1429> type, class_1937 world) {}
    public boolean method_6474(class_1429 p0) { return false; }
    public void method_6475(class_1657 p0, class_1268 p1, class_1799 p2) {  }
    public class_3222 method_6478() { return null; }
    public boolean method_6481(class_1799 p0) { return false; }
}

// Stand-in for Minecraft 1.21 FallingBlockEntity (class_1540): only what the desert mod calls.
package net.minecraft;

public class class_1540 extends class_1297 {
    public class_1540() {}
    public boolean field_7193;
    public static class_1540 method_40005(class_1937 p0, class_2338 p1, class_2680 p2) { return null; }
    public void method_49181() {  }
    public class_2680 method_6962() { return null; }
}

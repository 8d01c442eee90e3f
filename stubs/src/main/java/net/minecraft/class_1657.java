// Stand-in for Minecraft 1.21 PlayerEntity (class_1657): only what the desert mod calls.
package net.minecraft;

public abstract class class_1657 extends class_1309 {
    protected class_1657() {}
    public class_1657(class_1937 world, class_2338 pos, float yaw, com.mojang.authlib.GameProfile gameProfile) {}
    public class_1723 field_7498;
    public class_1703 field_7512;
    public void method_17356(class_3414 p0, class_3419 p1, float p2, float p3) {  }
    public class_1661 method_31548() { return null; }
    public class_1656 method_31549() { return null; }
    public void method_7284() {  }
    public class_1542 method_7328(class_1799 p0, boolean p1) { return null; }
    public boolean method_7337() { return false; }
    public void method_7353(class_2561 p0, boolean p1) {  }
    public class_1796 method_7357() { return null; }
}

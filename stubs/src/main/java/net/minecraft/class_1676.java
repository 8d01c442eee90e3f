// Stand-in for Minecraft 1.21 ProjectileEntity (class_1676): only what the desert mod calls.
package net.minecraft;

public abstract class class_1676 extends class_1297 implements class_8046 {
    protected class_1676() {}
    public class_1676(class_1299<? extends class_1676> type, class_1937 world) {}
    public void method_7432(class_1297 p0) {  }
}

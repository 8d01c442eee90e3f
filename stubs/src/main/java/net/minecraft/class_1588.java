// Stand-in for Minecraft 1.21 HostileEntity (class_1588): only what the desert mod calls.
package net.minecraft;

public abstract class class_1588 extends class_1314 implements class_1569 {
    protected class_1588() { }
    public class_1588(class_1299<? extends class_1588> type, class_1937 world) { super(type, world); }
    @Override public boolean method_23734() { return true; }
    @Override public class_3419 method_5634() { return class_3419.field_15251; }
}

// Stand-in for Minecraft 1.21 ServerCommandSource (class_2168): only what the desert mod calls.
package net.minecraft;

public class class_2168 implements class_8839<class_2168> {
    public class_2168() {}
    public void method_45068(class_2561 p0) {  }
    public void method_9213(class_2561 p0) {  }
    public class_2168 method_9217() { return null; }
    public class_243 method_9222() { return null; }
    public class_3218 method_9225() { return null; }
    public class_1297 method_9228() { return null; }
}

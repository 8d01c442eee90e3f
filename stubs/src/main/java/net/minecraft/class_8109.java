// Stand-in for Minecraft 1.21 DamageSources (class_8109): only what the desert mod calls.
package net.minecraft;

public class class_8109 {
    protected class_8109() {}
    public class_8109(class_5455 registryManager) {}
    public class_1282 method_48802(class_1657 p0) { return null; }
    public class_1282 method_48812(class_1309 p0) { return null; }
    public class_1282 method_48815(class_1297 p0, class_1297 p1) { return null; }
    public class_1282 method_48820() { return null; }
    public class_1282 method_48826() { return null; }
    public class_1282 method_48830() { return null; }
    public class_1282 method_48836() { return null; }
}

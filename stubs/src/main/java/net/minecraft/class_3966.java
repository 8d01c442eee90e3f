// Stand-in for Minecraft 1.21 EntityHitResult (class_3966): only what the desert mod calls.
package net.minecraft;

public class class_3966 extends class_239 {
    protected class_3966() {}
    public class_3966(class_1297 entity) {}
    public class_1297 method_17782() { return null; }
}

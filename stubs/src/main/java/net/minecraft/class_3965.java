// Stand-in for Minecraft 1.21 BlockHitResult (class_3965): only what the desert mod calls.
package net.minecraft;

public class class_3965 extends class_239 {
    protected class_3965() {}
    public class_3965(class_243 pos, class_2350 side, class_2338 blockPos, boolean insideBlock) {}
    public class_2338 method_17777() { return null; }
    public class_2350 method_17780() { return null; }
}

// Stand-in for Minecraft 1.21 ChickenEntityRenderer (class_882): only what the desert mod calls.
package net.minecraft;

public class class_882 extends class_927<class_1428, class_583<class_1428>> {
    protected class_882() {}
    public class_882(class_5617.class_5618 ctx) {}
    public class_2960 method_3892(class_1428 p0) { return null; }
}

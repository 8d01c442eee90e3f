// Stand-in for Minecraft 1.21 SkeletonEntityRenderer (class_946): only what the desert mod calls.
package net.minecraft;

public class class_946<T extends class_1547> extends class_927<T, class_583<T>> {
    protected class_946() {}
    public class_946(class_5617.class_5618 ctx) {}
    public class_2960 method_4119(T entity) { return null; }
}

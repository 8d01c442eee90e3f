// Stand-in for Minecraft 1.21 EmptyEntityRenderer (class_6344): only what the desert mod calls.
package net.minecraft;

public class class_6344<T extends class_1297> extends class_897<T> {
    protected class_6344() {}
    public class_6344(class_5617.class_5618 ctx) {}
}

// Stand-in for Minecraft 1.21 PigEntityModel (class_587): only what the desert mod calls.
package net.minecraft;

public class class_587<T extends class_1297> extends class_583<T> {
    protected class_587() {}
    /**
     * the root is ignored here, while Minecraft's pig model builds its parts from it
     */
    public class_587(class_630 root) {}
}

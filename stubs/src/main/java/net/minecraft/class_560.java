// Stand-in for Minecraft 1.21 CowEntityModel (class_560): only what the desert mod calls.
package net.minecraft;

public class class_560<T extends class_1297> extends class_583<T> {
    protected class_560() {}
    /**
     * the root is ignored here, while Minecraft's cow model builds its parts from it
     */
    public class_560(class_630 root) {}
}

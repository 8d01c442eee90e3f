// Stand-in for Minecraft 1.21 Property (class_2769): only what the desert mod calls.
package net.minecraft;

public abstract class class_2769<T extends Comparable<T>> {
    public class_2769() {}
    public java.util.Collection<T> method_11898() { return java.util.List.of(); }
    public String method_11899() { return null; }
}

// Stand-in for Minecraft 1.21 AbstractNbtNumber (class_2514): only what the desert mod calls.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public class_2514() {}
    public byte method_10698() { return 0; }
    public int method_10701() { return 0; }
}

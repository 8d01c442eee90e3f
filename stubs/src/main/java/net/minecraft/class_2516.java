// Stand-in for Minecraft 1.21 class_2516 (class_2516): only what the desert mod calls.
package net.minecraft;

public class class_2516 extends class_2514 {
    private final short value;
    public class_2516(short value) { this.value = value; }
    public Number method_10702() { return value; }
    public byte method_10711() { return 2; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeShort(value); }
    public class_2520 method_10707() { return this; }
    @Override public String toString() { return value + "s"; }
}

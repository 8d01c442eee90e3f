// Stand-in for Minecraft 1.21 NbtByte (class_2481): only what the desert mod calls.
package net.minecraft;

/**
 * New byte each call; Minecraft reuses cached zero and one.
 */
public class class_2481 extends class_2514 {
    public static class_2481 method_23234(boolean value) { return new class_2481((byte) (value ? 1 : 0)); }
    private final byte value;
    class_2481(byte value) { this.value = value; }
    public Number method_10702() { return value; }
    public byte method_10711() { return 1; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeByte(value); }
    public class_2520 method_10707() { return this; }
    @Override public String toString() { return value + "b"; }
}

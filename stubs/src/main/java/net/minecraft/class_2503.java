// Stand-in for Minecraft 1.21 class_2503 (class_2503): only what the desert mod calls.
package net.minecraft;

public class class_2503 extends class_2514 {
    private final long value;
    public class_2503(long value) { this.value = value; }
    public Number method_10702() { return value; }
    public byte method_10711() { return 4; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeLong(value); }
    public class_2520 method_10707() { return this; }
    @Override public String toString() { return value + "L"; }
}

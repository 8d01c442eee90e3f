// Stand-in for Minecraft 1.21 NbtInt (class_2497): only what the desert mod calls.
package net.minecraft;

public class class_2497 extends class_2514 {
    /**
     * Always allocates; Minecraft reuses cached instances for -128 through 1024.
     */
    public static class_2497 method_23247(int value) { return new class_2497(value); }
    private final int value;
    class_2497(int value) { this.value = value; }
    public Number method_10702() { return value; }
    public byte method_10711() { return 3; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeInt(value); }
    public class_2520 method_10707() { return this; }
    @Override public String toString() { return String.valueOf(value); }
}

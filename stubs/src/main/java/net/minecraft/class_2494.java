// Stand-in for Minecraft 1.21 NbtFloat (class_2494): only what the desert mod calls.
package net.minecraft;

public class class_2494 extends class_2514 {
    private final float value;
    class_2494(float value) { this.value = value; }
    /**
     * Always allocates, where Minecraft returns a shared constant for zero.
     */
    public static class_2494 method_23244(float value) { return new class_2494(value); }
    public Number method_10702() { return value; }
    public byte method_10711() { return 5; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeFloat(value); }
    public class_2520 method_10707() { return this; }
    @Override public String toString() { return value + "f"; }
}

// Stand-in for Minecraft 1.21 class_2495 (class_2495): only what the desert mod calls.
package net.minecraft;

public class class_2495 extends class_2483<class_2497> {
    public class_2495(int[] values) { for (int value : values) add(class_2497.method_23247(value)); }
    public byte method_10711() { return 11; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeInt(size()); for (class_2497 element : this) output.writeInt(element.method_10701()); }
    public class_2520 method_10707() { return new class_2495(stream().mapToInt(class_2497::method_10701).toArray()); }
    @Override public String toString() { return "[I;" + String.join(",", stream().map(Object::toString).toList()) + "]"; }
}

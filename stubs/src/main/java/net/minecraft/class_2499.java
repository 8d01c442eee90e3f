// Stand-in for Minecraft 1.21 NbtList (class_2499): only what the desert mod calls.
package net.minecraft;

public class class_2499 extends class_2483<class_2520> {
    public class_2499() {}
    /**
     * Any element type is accepted here; vanilla NbtList rejects an element of a different type.
     */
    public byte method_10601() { return isEmpty() ? 0 : get(0).method_10711(); }
    public byte method_10711() { return 9; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeByte(method_10601()); output.writeInt(size()); for (class_2520 element : this) element.method_10713(output); }
    public class_2520 method_10707() { class_2499 copy = new class_2499(); for (class_2520 element : this) copy.add(element.method_10707()); return copy; }
    @Override public String toString() { return "[" + String.join(",", stream().map(Object::toString).toList()) + "]"; }
}

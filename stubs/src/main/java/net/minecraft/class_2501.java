// Stand-in for Minecraft 1.21 class_2501 (class_2501): only what the desert mod calls.
package net.minecraft;

public class class_2501 extends class_2483<class_2503> {
    public class_2501(long[] values) { for (long value : values) add(new class_2503(value)); }
    public long[] method_10615() { return stream().mapToLong(element -> element.method_10702().longValue()).toArray(); }
    public byte method_10711() { return 12; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeInt(size()); for (class_2503 element : this) output.writeLong(element.method_10702().longValue()); }
    public class_2520 method_10707() { return new class_2501(method_10615()); }
    @Override public String toString() { return "[L;" + String.join(",", stream().map(Object::toString).toList()) + "]"; }
}

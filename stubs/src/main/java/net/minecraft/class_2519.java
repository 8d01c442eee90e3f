// Stand-in for Minecraft 1.21 NbtString (class_2519): only what the desert mod calls.
package net.minecraft;

public class class_2519 implements class_2520 {
    public static class_2519 method_23256(String value) { return new class_2519(value); }
    private final String value;
    class_2519(String value) { this.value = value; }
    public String method_10714() { return value; }
    public byte method_10711() { return 8; }
    public void method_10713(java.io.DataOutput output) throws java.io.IOException { output.writeUTF(value); }
    public class_2520 method_10707() { return this; }
    @Override public boolean equals(Object o) { return o instanceof class_2519 s && s.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
    /**
     * Always double-quotes; Minecraft uses single quotes if a double quote appears first.
     */
    @Override public String toString() { return '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}

// Stand-in for Minecraft 1.21 AbstractNbtNumber (class_2514): only what the desert mod calls.
package net.minecraft;

public abstract class class_2514 implements class_2520 {
    public class_2514() {}
    public byte method_10698() { return method_10702().byteValue(); }
    public int method_10701() { return method_10702().intValue(); }
    public abstract Number method_10702();
    @Override public boolean equals(Object o) { return o != null && o.getClass() == getClass() && ((class_2514) o).method_10702().equals(method_10702()); }
    @Override public int hashCode() { return method_10702().hashCode(); }
}

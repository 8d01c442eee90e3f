// Stand-in for Minecraft 1.21 EntityAttributeModifier (class_1322): only what the desert mod calls.
package net.minecraft;

public class class_1322 {
    final class_2960 id;
    final double value;
    final class_1322.class_1323 operation;
    public class_1322(class_2960 id, double value, class_1322.class_1323 operation) { this.id = id; this.value = value; this.operation = operation; }
    @Override public boolean equals(Object o) { return o instanceof class_1322 m && m.id.equals(id) && m.value == value && m.operation == operation; }
    @Override public int hashCode() { return java.util.Objects.hash(id, value, operation); }
    @Override public String toString() { return "AttributeModifier{id=" + id + ", amount=" + value + ", operation=" + operation + "}"; }

    public enum class_1323 {
        field_6328, field_6330, field_6331;
    }
}

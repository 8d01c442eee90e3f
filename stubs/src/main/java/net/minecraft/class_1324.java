// Stand-in for Minecraft 1.21 EntityAttributeInstance (class_1324): only what the desert mod calls.
package net.minecraft;

public class class_1324 {
    public void method_61163(class_1322 modifier) { modifiers.remove(modifier.id); modifiers.put(modifier.id, modifier); persistent.add(modifier.id); updateCallback.accept(this); }
    public void method_6192(double baseValue) { if (baseValue != this.baseValue) { this.baseValue = baseValue; updateCallback.accept(this); } }
    private final class_6880<class_1320> type;
    private final java.util.function.Consumer<class_1324> updateCallback;
    double baseValue;
    private final java.util.Map<class_2960, class_1322> modifiers = new java.util.LinkedHashMap<>();
    private final java.util.Set<class_2960> persistent = new java.util.HashSet<>();
    public class_1324(class_6880<class_1320> type, java.util.function.Consumer<class_1324> updateCallback) { this.type = type; this.updateCallback = updateCallback; this.baseValue = type.comp_349().fallback; }
    public double method_6201() { return baseValue; }
    /**
     * The value is recomputed on every call, while the game caches it until a modifier or the base
     * changes.
     */
    public double method_6194() { double base = baseValue; for (class_1322 m : modifiers.values()) if (m.operation == class_1322.class_1323.field_6328) base += m.value; double value = base; for (class_1322 m : modifiers.values()) if (m.operation == class_1322.class_1323.field_6330) value += base * m.value; for (class_1322 m : modifiers.values()) if (m.operation == class_1322.class_1323.field_6331) value *= 1.0 + m.value; return type.comp_349().clamp(value); }
    boolean hasModifier(class_2960 id) { return modifiers.containsKey(id); }
    void addTemporary(class_1322 modifier) { modifiers.remove(modifier.id); persistent.remove(modifier.id); modifiers.put(modifier.id, modifier); updateCallback.accept(this); }
}

// Stand-in for Minecraft 1.21 DefaultAttributeContainer (class_5132): only what the desert mod calls.
package net.minecraft;

public class class_5132 {
    private final java.util.Map<class_6880<class_1320>, class_1324> instances;
    class_5132(java.util.Map<class_6880<class_1320>, class_1324> instances) { this.instances = java.util.Map.copyOf(instances); }
    /**
     * Only the base value is copied here; Minecraft copies the modifiers too.
     */
    class_1324 createOverride(class_6880<class_1320> attribute) { class_1324 base = instances.get(attribute); if (base == null) return null; class_1324 instance = new class_1324(attribute, i -> { }); instance.baseValue = base.baseValue; return instance; }
    boolean hasModifier(class_6880<class_1320> attribute, class_2960 id) { class_1324 instance = instances.get(attribute); return instance != null && instance.hasModifier(id); }
    /**
     * A missing attribute gives its fallback here, where Minecraft's container throws an
     * IllegalArgumentException.
     */
    double valueOf(class_6880<class_1320> attribute) { class_1324 instance = instances.get(attribute); return instance != null ? instance.method_6194() : attribute.comp_349().fallback; }

    public static class class_5133 {
        public class_5133() {}
        public class_5132.class_5133 method_26868(class_6880<class_1320> attribute, double baseValue) { class_1324 instance = new class_1324(attribute, i -> { }); instance.method_6192(baseValue); instances.put(attribute, instance); return this; }
        private final java.util.Map<class_6880<class_1320>, class_1324> instances = new java.util.LinkedHashMap<>();
        public class_5132.class_5133 method_26867(class_6880<class_1320> attribute) { instances.put(attribute, new class_1324(attribute, i -> { })); return this; }
        public class_5132 method_26866() { return new class_5132(instances); }
    }
}

// Stand-in for Minecraft 1.21 AttributeContainer (class_5131): only what the desert mod calls.
package net.minecraft;

public class class_5131 {
    public class_1324 method_45329(class_6880<class_1320> attribute) { return custom.computeIfAbsent(attribute, a -> defaults.createOverride(a)); }
    public boolean method_45330(class_6880<class_1320> attribute, class_2960 id) { class_1324 instance = custom.get(attribute); return instance != null ? instance.hasModifier(id) : defaults.hasModifier(attribute, id); }
    /**
     * Vanilla removes any modifier with the same id before adding it; this stub does not.
     */
    public void method_59932(com.google.common.collect.Multimap<class_6880<class_1320>, class_1322> modifiers) { modifiers.forEach((attribute, modifier) -> { class_1324 instance = method_45329(attribute); if (instance != null) instance.addTemporary(modifier); }); }
    private final class_5132 defaults;
    private final java.util.Map<class_6880<class_1320>, class_1324> custom = new java.util.HashMap<>();
    public class_5131(class_5132 defaultAttributes) { this.defaults = defaultAttributes; }
    public double method_26852(class_6880<class_1320> attribute) { class_1324 instance = custom.get(attribute); return instance != null ? instance.method_6194() : defaults.valueOf(attribute); }
}

// Stand-in for Minecraft 1.21 class_5135 (class_5135): only what the desert mod calls.
package net.minecraft;

public class class_5135 {
    public class_5135() {}
    private static final java.util.Map<class_1299<?>, class_5132> DEFAULT_ATTRIBUTE_REGISTRY = new java.util.HashMap<>();
    /**
     * An unregistered type gets class_1308.method_26828's container here; Minecraft returns null.
     */
    public static class_5132 method_26873(class_1299<? extends class_1309> type) { synchronized (DEFAULT_ATTRIBUTE_REGISTRY) { class_5132 container = DEFAULT_ATTRIBUTE_REGISTRY.get(type); return container != null ? container : class_1308.method_26828().method_26866(); } }
    public static void put(class_1299<? extends class_1309> type, class_5132 container) { synchronized (DEFAULT_ATTRIBUTE_REGISTRY) { DEFAULT_ATTRIBUTE_REGISTRY.put(type, container); } }
}

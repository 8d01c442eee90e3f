// Stand-in for Minecraft 1.21 RegistryKey (class_5321): only what the desert mod calls.
package net.minecraft;

public class class_5321<T> {
    public class_2960 method_29177() { return value; }
    /**
     * Vanilla interns keys, making equal keys one object; this stub builds a new key each call.
     */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) { return new class_5321<>(registry.value, value); }
    public class_5321<class_2378<T>> method_58273() { return method_29180(registry); }
    private final class_2960 registry;
    private final class_2960 value;
    private class_5321(class_2960 registry, class_2960 value) { this.registry = registry; this.value = value; }
    @Override public boolean equals(Object o) { return o instanceof class_5321<?> k && k.registry.equals(registry) && k.value.equals(value); }
    @Override public int hashCode() { return 31 * registry.hashCode() + value.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registry) { return new class_5321<>(class_2960.method_60656("root"), registry); }
}

// Stand-in for Minecraft 1.21 LootContextParameterSet (class_8567): only what the desert mod calls.
package net.minecraft;

/**
 * Unlike the game's class, the built set has no public getters, so only classes in this package
 * can read its world and parameters.
 */
public class class_8567 {
    final class_3218 world;
    final java.util.Map<class_169<?>, Object> parameters;
    public class_8567(class_3218 world, java.util.Map<class_169<?>, Object> parameters) { this.world = world; this.parameters = java.util.Collections.unmodifiableMap(new java.util.HashMap<>(parameters)); }

    public static class class_8568 {
        public class_3218 method_51870() { return world; }
        public <T> class_8567.class_8568 method_51874(class_169<T> parameter, T value) { parameters.put(parameter, value); return this; }
        public class_8567 method_51875(class_176 type) { java.util.Set<class_169<?>> notAllowed = new java.util.HashSet<>(parameters.keySet()); notAllowed.removeAll(type.allowed); if (!notAllowed.isEmpty()) throw new IllegalArgumentException("Parameters not allowed in this parameter set: " + notAllowed); java.util.Set<class_169<?>> missing = new java.util.HashSet<>(type.required); missing.removeAll(parameters.keySet()); if (!missing.isEmpty()) throw new IllegalArgumentException("Missing required parameters: " + missing); return new class_8567(world, parameters); }
        @SuppressWarnings("unchecked") public <T> T method_51876(class_169<T> parameter) { return (T) parameters.get(parameter); }
        public <T> class_8567.class_8568 method_51877(class_169<T> parameter, T value) { if (value == null) parameters.remove(parameter); else parameters.put(parameter, value); return this; }
        private final class_3218 world;
        private final java.util.Map<class_169<?>, Object> parameters = new java.util.LinkedHashMap<>();
        public class_8568(class_3218 world) { this.world = world; }
    }
}

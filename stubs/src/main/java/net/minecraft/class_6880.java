// Stand-in for Minecraft 1.21 RegistryEntry (class_6880): only what the desert mod calls.
package net.minecraft;

public interface class_6880<T> {
    public abstract T comp_349();
    public abstract boolean method_40220(class_6862<T> tag);
    public abstract boolean method_40226(class_2960 id);
    public abstract java.util.Optional<class_5321<T>> method_40230();

    public static class class_6883<T> implements class_6880<T> {
        public static <T> class_6880.class_6883<T> method_40234(class_7876<T> owner, class_5321<T> key) { return new class_6880.class_6883<>(owner, key, null); }
        public class_5321<T> method_40237() { return key; }
        final class_7876<T> owner;
        class_5321<T> key;
        T value;
        /**
         * Tags start empty here, so method_40220 gives false before binding, where Minecraft
         * throws.
         */
        java.util.Set<class_6862<T>> tags = java.util.Set.of();
        class_6883(class_7876<T> owner, class_5321<T> key, T value) { this.owner = owner; this.key = key; this.value = value; }
        /**
         * An unbound reference gives null here, where Minecraft throws.
         */
        public T comp_349() { return value; }
        public boolean method_40220(class_6862<T> tag) { return tags.contains(tag); }
        public boolean method_40226(class_2960 id) { return key != null && key.method_29177().equals(id); }
        public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.ofNullable(key); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}

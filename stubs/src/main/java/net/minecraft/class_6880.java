// Stand-in for Minecraft 1.21 RegistryEntry (class_6880): only what the desert mod calls.
package net.minecraft;

public interface class_6880<T> {
    default public T comp_349() { return null; }
    default public boolean method_40220(class_6862<T> tag) { return false; }
    default boolean method_40226(class_2960 p0) { return false; }
    default public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.empty(); }

    public static class class_6883<T> implements class_6880<T> {
        public class_6883() {}
        public static <T> class_6880.class_6883<T> method_40234(class_7876<T> owner, class_5321<T> key) { return null; }
        public class_5321<T> method_40237() { return null; }
    }
}

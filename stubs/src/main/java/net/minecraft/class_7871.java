// Stand-in for Minecraft 1.21 RegistryEntryLookup (class_7871): only what the desert mod calls.
package net.minecraft;

public interface class_7871<T> {
    public abstract java.util.Optional<class_6880.class_6883<T>> method_46746(class_5321<T> key);
    default public class_6880.class_6883<T> method_46747(class_5321<T> key) { return method_46746(key).orElseThrow(() -> new IllegalStateException("Missing element " + key)); }

    public interface class_7872 {
        public abstract <T> class_7871<T> method_46751(class_5321<? extends class_2378<? extends T>> registryRef);
    }
}

// Stand-in for Minecraft 1.21 RegistryWrapper (class_7225): only what the desert mod calls.
package net.minecraft;

public interface class_7225<T> extends class_7871<T> {

    public interface class_7226<T> extends class_7225<T> {
    }

    public interface class_7874 extends class_7871.class_7872 {
        default public class_7871.class_7872 method_46758() { return this; }
    }
}

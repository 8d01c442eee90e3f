// Stand-in for Minecraft 1.21 RegistryEntryList (class_6885): only what the desert mod calls.
package net.minecraft;

public interface class_6885<T> extends Iterable<class_6880<T>> {
}

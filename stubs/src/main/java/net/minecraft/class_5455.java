// Stand-in for Minecraft 1.21 DynamicRegistryManager (class_5455): only what the desert mod calls.
package net.minecraft;

public interface class_5455 extends class_7225.class_7874 {
    default @SuppressWarnings({"unchecked", "rawtypes"}) public <E> class_2378<E> method_30530(class_5321<? extends class_2378<? extends E>> key) { return (class_2378<E>) class_7923.registryFor(this, (class_5321) key); }
    default @SuppressWarnings({"unchecked", "rawtypes"}) <T> class_7871<T> method_46751(class_5321<? extends class_2378<? extends T>> registryRef) { return (class_7871<T>) method_30530((class_5321) registryRef).method_46771(); }
}

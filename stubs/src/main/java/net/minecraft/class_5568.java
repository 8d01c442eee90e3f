// Stand-in for Minecraft 1.21 EntityLike (class_5568): only what the desert mod calls.
package net.minecraft;

public interface class_5568 {
    /**
     * Vanilla leaves these abstract; here they default to null or false.
     */
    default class_2338 method_24515() { return null; }
    default boolean method_31746() { return false; }
    default boolean method_31747() { return false; }
    default public java.util.UUID method_5667() { return null; }
    default class_238 method_5829() { return null; }
}

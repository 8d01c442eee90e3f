// Stand-in for Minecraft 1.21 TagProvider (class_2474): only what the desert mod calls.
package net.minecraft;

public abstract class class_2474<T> implements class_2405 {
    public class_2474() {}
    /**
     * Empty here; Minecraft declares this abstract for providers.
     */
    public void method_10514(class_7225.class_7874 lookup) { }
}

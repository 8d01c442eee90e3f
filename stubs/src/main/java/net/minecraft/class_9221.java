// Stand-in for Minecraft 1.21 DataTracked (class_9221): only what the desert mod calls.
package net.minecraft;

public interface class_9221 {
    /**
     * Empty default here; Minecraft leaves this abstract.
     */
    default public void method_48850(java.util.List<class_2945.class_7834<?>> entries) { }
}

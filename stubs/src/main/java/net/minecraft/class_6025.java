// Stand-in for Minecraft 1.21 Tameable (class_6025): only what the desert mod calls.
package net.minecraft;

public interface class_6025 extends class_8046 {
    default public class_1309 method_35057() { java.util.UUID owner = method_6139(); return owner != null && this instanceof class_1297 self && self.method_37908() instanceof class_3218 world && world.method_14190(owner) instanceof class_1309 living ? living : null; }
    /**
     * a fixed null here; Minecraft leaves this abstract
     */
    default public java.util.UUID method_6139() { return null; }
}

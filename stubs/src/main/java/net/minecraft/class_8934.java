// Stand-in for Minecraft 1.21 LootableInventory (class_8934): only what the desert mod calls.
package net.minecraft;

public interface class_8934 extends class_1263 {
    default public class_5321<class_52> method_54869() { return null; }
}

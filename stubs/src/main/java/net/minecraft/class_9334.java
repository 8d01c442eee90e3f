// Stand-in for Minecraft 1.21 DataComponentTypes (class_9334): only what the desert mod calls.
package net.minecraft;

public class class_9334 {
    public class_9334() {}
    public static final class_9331<class_2561> field_49631 = new class_9331<>() { @Override public String toString() { return "minecraft:custom_name"; } };
    public static final class_9331<class_9304> field_49643 = new class_9331<>() { @Override public String toString() { return "minecraft:stored_enchantments"; } };
}

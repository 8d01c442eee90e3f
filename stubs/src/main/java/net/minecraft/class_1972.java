// Stand-in for Minecraft 1.21 BiomeKeys (class_1972): only what the desert mod calls.
package net.minecraft;

public class class_1972 {
    public class_1972() {}
    public static class_5321<class_1959> field_9451;
}

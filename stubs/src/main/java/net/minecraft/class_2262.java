// Stand-in for Minecraft 1.21 BlockPosArgumentType (class_2262): only what the desert mod calls.
package net.minecraft;

public class class_2262 {
    public class_2262() {}
    public static class_2338 method_48299(com.mojang.brigadier.context.CommandContext p0, String p1) { return null; }
    public static class_2262 method_9698() { return null; }
}

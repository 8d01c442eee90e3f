// Stand-in for Minecraft 1.21 BlockPosArgumentType (class_2262): only what the desert mod calls.
package net.minecraft;

public class class_2262 implements com.mojang.brigadier.arguments.ArgumentType<class_2267> {
    public class_2262() {}
    public static class_2338 method_48299(com.mojang.brigadier.context.CommandContext<class_2168> context, String name) { return null; }
    public static class_2262 method_9698() { return null; }
    public class_2267 parse(com.mojang.brigadier.StringReader reader) { return null; }
}

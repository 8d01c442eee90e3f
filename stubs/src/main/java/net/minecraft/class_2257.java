// Stand-in for Minecraft 1.21 BlockStateArgumentType (class_2257): only what the desert mod calls.
package net.minecraft;

public class class_2257 implements com.mojang.brigadier.arguments.ArgumentType<class_2247> {
    public class_2257() {}
    public static class_2257 method_9653(class_7157 p0) { return null; }
    public static class_2247 method_9655(com.mojang.brigadier.context.CommandContext<class_2168> context, String name) { return context.getArgument(name, class_2247.class); }
    public class_2247 parse(com.mojang.brigadier.StringReader reader) { return null; }
}

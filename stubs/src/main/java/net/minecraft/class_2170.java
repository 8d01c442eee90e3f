// Stand-in for Minecraft 1.21 CommandManager (class_2170): only what the desert mod calls.
package net.minecraft;

public class class_2170 {
    public class_2170() {}
    public com.mojang.brigadier.CommandDispatcher<class_2168> method_9235() { return null; }
    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> method_9244(String name, com.mojang.brigadier.arguments.ArgumentType<T> type) { return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(name, type); }
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> method_9247(String literal) { return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(literal); }
    public void method_9249(com.mojang.brigadier.ParseResults<class_2168> parseResults, String command) { }

    public enum class_5364 {
        VALUE;
    }
}

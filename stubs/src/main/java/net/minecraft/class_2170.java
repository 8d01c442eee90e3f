// Stand-in for Minecraft 1.21 CommandManager (class_2170): only what the desert mod calls.
package net.minecraft;

public class class_2170 {
    public class_2170() {}
    public com.mojang.brigadier.CommandDispatcher method_9235() { return null; }
    public static com.mojang.brigadier.builder.RequiredArgumentBuilder method_9244(String p0, com.mojang.brigadier.arguments.ArgumentType p1) { return null; }
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder method_9247(String p0) { return null; }
    public void method_9249(com.mojang.brigadier.ParseResults p0, String p1) {  }

    public enum class_5364 {
        VALUE;
    }
}

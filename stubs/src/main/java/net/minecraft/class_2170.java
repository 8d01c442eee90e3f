// Stand-in for Minecraft 1.21 CommandManager (class_2170): only what the desert mod calls.
package net.minecraft;

public class class_2170 {
    public class_2170() {}
    public com.mojang.brigadier.CommandDispatcher<class_2168> method_9235() { return dispatcher; }
    public static <T> com.mojang.brigadier.builder.RequiredArgumentBuilder<class_2168, T> method_9244(String name, com.mojang.brigadier.arguments.ArgumentType<T> type) { return com.mojang.brigadier.builder.RequiredArgumentBuilder.argument(name, type); }
    public static com.mojang.brigadier.builder.LiteralArgumentBuilder<class_2168> method_9247(String literal) { return com.mojang.brigadier.builder.LiteralArgumentBuilder.literal(literal); }
    /**
     * Errors become literal text here, whereas Minecraft reports unexpected failures with the
     * translatable command.failed message.
     */
    public void method_9249(com.mojang.brigadier.ParseResults<class_2168> parseResults, String command) { class_2168 source = parseResults.getContext().getSource(); try { dispatcher.execute(parseResults); } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) { source.method_9213(class_2561.method_43470(e.getMessage())); } catch (Exception e) { source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e)); } }
    private final com.mojang.brigadier.CommandDispatcher<class_2168> dispatcher = new com.mojang.brigadier.CommandDispatcher<>();

    public enum class_5364 {
        field_25419, field_25420, field_25421;
    }
}

// Stand-in for Minecraft 1.21 BlockPosArgumentType (class_2262): only what the desert mod calls.
package net.minecraft;

/**
 * Reads three coordinates, each a plain integer or ~ with an optional offset; the game's block
 * position argument also accepts ^ local coordinates, which fail to parse here.
 */
public class class_2262 implements com.mojang.brigadier.arguments.ArgumentType<class_2267> {
    public class_2262() {}
    public static class_2338 method_48299(com.mojang.brigadier.context.CommandContext<class_2168> context, String name) { return context.getArgument(name, class_2267.class).method_9704(context.getSource()); }
    public static class_2262 method_9698() { return new class_2262(); }
    public class_2267 parse(com.mojang.brigadier.StringReader reader) throws com.mojang.brigadier.exceptions.CommandSyntaxException { double[] values = new double[3]; boolean[] relative = new boolean[3]; for (int i = 0; i < 3; i++) { if (i > 0) { if (!reader.canRead() || reader.peek() != ' ') throw new com.mojang.brigadier.exceptions.CommandSyntaxException("Incomplete (expected 3 coordinates) at position " + reader.getCursor() + ": " + reader.getString()); reader.skip(); } if (reader.canRead() && reader.peek() == '~') { relative[i] = true; reader.skip(); values[i] = reader.canRead() && reader.peek() != ' ' ? reader.readDouble() : 0; } else { values[i] = reader.readInt(); } } return source -> { class_243 origin = source.method_9222(); return new class_243(relative[0] ? origin.field_1352 + values[0] : values[0], relative[1] ? origin.field_1351 + values[1] : values[1], relative[2] ? origin.field_1350 + values[2] : values[2]); }; }
}

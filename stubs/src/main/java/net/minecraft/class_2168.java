// Stand-in for Minecraft 1.21 ServerCommandSource (class_2168): only what the desert mod calls.
package net.minecraft;

public class class_2168 implements class_8839<class_2168> {
    public void method_45068(class_2561 message) { if (!silent && output != null) output.method_43496(message); }
    /**
     * Minecraft wraps error text in red; this stub passes the message on unstyled, the same as a
     * normal message.
     */
    public void method_9213(class_2561 message) { if (!silent && output != null) output.method_43496(message); }
    public class_2168 method_9217() { return silent ? this : new class_2168(output, position, rotation, world, level, name, displayName, server, entity, true); }
    public class_243 method_9222() { return position; }
    public class_3218 method_9225() { return world; }
    public class_1297 method_9228() { return entity; }
    private class_2165 output;
    private class_243 position;
    private class_3218 world;
    private int level;
    private class_1297 entity;
    public class_2168(class_2165 output, class_243 pos, class_241 rot, class_3218 world, int level, String name, class_2561 displayName, net.minecraft.server.MinecraftServer server, class_1297 entity) { this(output, pos, rot, world, level, name, displayName, server, entity, false); }
    public boolean method_9259(int level) { return this.level >= level; }
    private class_241 rotation;
    private String name;
    private class_2561 displayName;
    private net.minecraft.server.MinecraftServer server;
    private boolean silent;
    private class_2168(class_2165 output, class_243 pos, class_241 rot, class_3218 world, int level, String name, class_2561 displayName, net.minecraft.server.MinecraftServer server, class_1297 entity, boolean silent) { this.output = output; this.position = pos; this.rotation = rot; this.world = world; this.level = level; this.name = name; this.displayName = displayName; this.server = server; this.entity = entity; this.silent = silent; }
}

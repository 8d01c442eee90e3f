// Stand-in for Minecraft 1.21 ServerCommandSource (class_2168): only what the desert mod calls.
package net.minecraft;

public class class_2168 implements class_8839<class_2168> {
    public void method_45068(class_2561 message) { if (output != null) output.method_43496(message); }
    public void method_9213(class_2561 message) { if (output != null) output.method_43496(message); }
    public class_2168 method_9217() { return null; }
    public class_243 method_9222() { return position; }
    public class_3218 method_9225() { return world; }
    public class_1297 method_9228() { return entity; }
    private class_2165 output;
    private class_243 position;
    private class_3218 world;
    private int level;
    private class_1297 entity;
    public class_2168(class_2165 output, class_243 pos, class_241 rot, class_3218 world, int level, String name, class_2561 displayName, net.minecraft.server.MinecraftServer server, class_1297 entity) { this.output = output; this.position = pos; this.world = world; this.level = level; this.entity = entity; }
    public boolean method_9259(int level) { return this.level >= level; }
}

// Stand-in for Minecraft 1.21 ServerAdvancementLoader (class_2989): only what the desert mod calls.
package net.minecraft;

public class class_2989 {
    public class_2989() {}
    // the advancements of the data packs the server loaded
    public class_8779 method_12896(class_2960 id) { return (class_8779) net.minecraft.server.MinecraftServer.loaded("advancement").get(id); }
}

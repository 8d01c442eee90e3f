// Stand-in for Minecraft 1.21 StructureTemplateManager (class_3485): only what the desert mod calls.
package net.minecraft;

public class class_3485 {
    public class_3485() {}
    // the templates data/<namespace>/structure/<path>.nbt of the data packs the server loaded
    public java.util.Optional<class_3499> method_15094(class_2960 id) { return java.util.Optional.ofNullable((class_3499) net.minecraft.server.MinecraftServer.loaded("structure").get(id)); }
}

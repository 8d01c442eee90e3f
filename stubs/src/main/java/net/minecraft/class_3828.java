// Stand-in for Minecraft 1.21 StructureProcessorType (class_3828): only what the desert mod calls.
package net.minecraft;

public interface class_3828<P extends class_3491> {
    com.mojang.serialization.MapCodec<P> codec();
}

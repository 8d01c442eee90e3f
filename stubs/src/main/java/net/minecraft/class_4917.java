// Stand-in for Minecraft 1.21 BlockStateSupplier (class_4917): only what the desert mod calls.
package net.minecraft;

public interface class_4917 extends java.util.function.Supplier<com.google.gson.JsonElement> {
    class_2248 getBlock();
}

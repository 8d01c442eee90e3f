// Stand-in for Minecraft 1.21 EnchantmentLocationBasedEffect (class_9722): only what the desert mod calls.
package net.minecraft;

public interface class_9722 {
    public abstract com.mojang.serialization.MapCodec<? extends class_9722> method_60219();
}

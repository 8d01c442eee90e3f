// Stand-in for Minecraft 1.21 EnchantmentLocationBasedEffect (class_9722): only what the desert mod calls.
package net.minecraft;

public interface class_9722 {
    default com.mojang.serialization.MapCodec method_60219() { return null; }
}

// Stand-in for Minecraft 1.21 BlockEntityTicker (class_5558): only what the desert mod calls.
package net.minecraft;

public interface class_5558<T extends class_2586> {
    void tick(class_1937 world, class_2338 pos, class_2680 state, T blockEntity);
}

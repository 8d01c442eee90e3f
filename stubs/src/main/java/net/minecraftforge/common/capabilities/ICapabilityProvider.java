// Stand-in for Minecraft Forge ICapabilityProvider: only what the desert mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraft.class_2350;
import net.minecraftforge.common.util.LazyOptional;

/** Something (such as a block entity) that offers capabilities, per side. */
public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> cap, class_2350 side);
}

// Stand-in for Minecraft Forge ForgeCapabilities: only what the desert mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.energy.IEnergyStorage;

public final class ForgeCapabilities {
    public static final Capability<IEnergyStorage> ENERGY = new Capability<>("net.minecraftforge.energy.IEnergyStorage");

    private ForgeCapabilities() {
    }
}

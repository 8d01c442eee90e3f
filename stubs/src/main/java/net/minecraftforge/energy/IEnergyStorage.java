// Stand-in for Minecraft Forge IEnergyStorage (energy capability): only what the desert mod calls.
package net.minecraftforge.energy;

/** Something that stores Forge Energy. */
public interface IEnergyStorage {
    /** Adds up to {@code maxReceive} energy and returns how much was (or, when simulating, would be) accepted. */
    int receiveEnergy(int maxReceive, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();
}

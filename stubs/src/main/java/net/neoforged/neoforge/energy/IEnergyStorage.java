// Stand-in for NeoForge 21 IEnergyStorage (energy capability): only what the desert mod calls.
package net.neoforged.neoforge.energy;

/** Something that stores energy. */
public interface IEnergyStorage {
    /** Adds up to {@code toReceive} energy and returns how much was (or, when simulating, would be) accepted. */
    int receiveEnergy(int toReceive, boolean simulate);

    int getEnergyStored();

    int getMaxEnergyStored();
}

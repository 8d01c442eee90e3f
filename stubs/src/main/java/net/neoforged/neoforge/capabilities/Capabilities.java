// Stand-in for NeoForge 21 Capabilities: only what the desert mod calls.
package net.neoforged.neoforge.capabilities;

import net.minecraft.class_2350;
import net.neoforged.neoforge.energy.IEnergyStorage;

public final class Capabilities {
    private Capabilities() {
    }

    public static final class EnergyStorage {
        public static final BlockCapability<IEnergyStorage, class_2350> BLOCK = new BlockCapability<>(IEnergyStorage.class);

        private EnergyStorage() {
        }
    }
}

/*
 * Checks EnergyCompatNeo against two hand-built block entities. Battery implements NeoForge's
 * IEnergyStorage with a stored and max pair, while Chest adds nothing. getEnergyData must report
 * 1000 of 200000 for the battery and null for the chest. insertEnergy must add 10000 to the
 * battery and return -1 for the chest.
 */
package net.elnomex.desert.compatibility.energy

import net.elnomex.desert.TestGame
import net.minecraft.class_1937
import net.minecraft.class_2246
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.neoforged.neoforge.energy.IEnergyStorage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class EnergyCompatNeoTest {
    // A machine block entity offering NeoForge's energy capability
    class Battery(world: class_1937, var stored: Int, private val max: Int) :
        class_2586(null, class_2338(0, 64, 0), class_2246.field_10340.method_9564()), IEnergyStorage {
        /**
         * The superclass constructor gets no world, so init assigns field_11863 from the argument.
         */
        init { field_11863 = world }
        /**
         * Accepts at most the space left. With stored 1000, max 200000 and a request of 10000, it
         * accepts 10000. With simulate true it only reports that amount.
         */
        override fun receiveEnergy(toReceive: Int, simulate: Boolean): Int =
            minOf(toReceive, max - stored).also { if (!simulate) stored += it }
        override fun getEnergyStored() = stored
        override fun getMaxEnergyStored() = max
    }

    class Chest(world: class_1937) : class_2586(null, class_2338(2, 64, 0), class_2246.field_10566.method_9564()) {
        init { field_11863 = world }
    }

    // As the overcharged crystal reads and fills the machine above it
    @Test
    fun readsAndFillsEnergyStorageAndRefusesOtherBlockEntities() {
        TestGame.start()
        val world = TestGame.world()
        val battery = Battery(world, 1000, 200_000)
        assertEquals(EnergyCompatNeo.EnergyData(1000L, 200_000L), EnergyCompatNeo.getEnergyData(battery))
        // insertEnergy returns the accepted amount, and stored really moves to 11000, so the call
        // did not only simulate.
        assertEquals(10_000, EnergyCompatNeo.insertEnergy(battery, 10_000))
        assertEquals(11_000, battery.stored)

        val chest = Chest(world)
        assertNull(EnergyCompatNeo.getEnergyData(chest))
        assertEquals(-1, EnergyCompatNeo.insertEnergy(chest, 10_000))
    }
}

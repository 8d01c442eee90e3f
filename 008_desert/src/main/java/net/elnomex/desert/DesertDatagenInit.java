/*
 * Fabric data-generation entrypoint that forwards the generator it is given to the shared
 * DesertDatagen instance, which does the data generation.
 */
package net.elnomex.desert;

import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.elnomex.desert.datagen.DesertDatagen;

public class DesertDatagenInit implements DataGeneratorEntrypoint {
    @Override
    public void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator) {
        // The generator is passed on unchanged, so DesertDatagen registers its work on the same
        // object Fabric supplied.
        DesertDatagen.INSTANCE.onInitializeDataGenerator(fabricDataGenerator);
    }
}

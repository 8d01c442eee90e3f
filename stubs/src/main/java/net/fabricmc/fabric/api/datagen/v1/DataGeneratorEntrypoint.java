// Stand-in for Fabric API 1.21 DataGeneratorEntrypoint: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1;

@FunctionalInterface
public interface DataGeneratorEntrypoint {
    void onInitializeDataGenerator(FabricDataGenerator fabricDataGenerator);
}

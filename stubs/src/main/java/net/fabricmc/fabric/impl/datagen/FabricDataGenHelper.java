// Stand-in for Fabric API 1.21 FabricDataGenHelper: the data generation run that the host's launcher starts.
package net.fabricmc.fabric.impl.datagen;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.DataGeneratorEntrypoint;
import net.fabricmc.fabric.api.datagen.v1.FabricDataGenerator;
import net.minecraft.class_5455;

public final class FabricDataGenHelper {
    private FabricDataGenHelper() {}

    /** As Fabric does for each fabric-datagen entrypoint: a generator for the output directory, the entrypoint adds its packs and providers, then every provider runs. */
    public static void run(Path outputDir, List<DataGeneratorEntrypoint> entrypoints) {
        for (DataGeneratorEntrypoint entrypoint : entrypoints) {
            FabricDataGenerator generator = new FabricDataGenerator(outputDir, CompletableFuture.completedFuture(new class_5455() { }));
            entrypoint.onInitializeDataGenerator(generator);
            generator.run();
        }
    }
}

// Stand-in for Fabric API 1.21 FabricDataGenerator: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.class_2405;
import net.minecraft.class_7225;

/** Holds the data packs of a data generation run, each with the providers added to it. */
public final class FabricDataGenerator {
    private final Path outputPath;
    private final CompletableFuture<class_7225.class_7874> registriesFuture;
    private final List<Pack> packs = new ArrayList<>();

    public FabricDataGenerator(Path outputPath, CompletableFuture<class_7225.class_7874> registriesFuture) {
        this.outputPath = outputPath;
        this.registriesFuture = registriesFuture;
    }

    public Pack createPack() {
        Pack pack = new Pack(new FabricDataOutput(outputPath));
        packs.add(pack);
        return pack;
    }

    /** Runs every provider of every pack in turn, each writing its files under the output path. */
    public void run() {
        // The write callback ignores the hash code and always writes the file, unlike vanilla's
        // cached output, which skips files whose hash has not changed since the last run and
        // records the hashes in a cache.
        for (Pack pack : packs)
            for (class_2405 provider : pack.providers)
                provider.method_10319((path, data, hashCode) -> { Files.createDirectories(path.getParent()); Files.write(path, data); }).join();
    }

    public final class Pack {
        private final FabricDataOutput output;
        private final List<class_2405> providers = new ArrayList<>();

        private Pack(FabricDataOutput output) {
            this.output = output;
        }

        public <T extends class_2405> T addProvider(Factory<T> factory) {
            T provider = factory.create(output);
            providers.add(provider);
            return provider;
        }

        public <T extends class_2405> T addProvider(RegistryDependentFactory<T> factory) {
            T provider = factory.create(output, registriesFuture);
            providers.add(provider);
            return provider;
        }

        @FunctionalInterface
        public interface Factory<T extends class_2405> {
            T create(FabricDataOutput output);
        }

        @FunctionalInterface
        public interface RegistryDependentFactory<T extends class_2405> {
            T create(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture);
        }
    }
}

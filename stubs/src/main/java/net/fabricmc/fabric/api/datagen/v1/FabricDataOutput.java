// Stand-in for Fabric API 1.21 FabricDataOutput: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;
import net.minecraft.class_2960;

/** Where a data pack's generated files are written. */
public final class FabricDataOutput {
    private final Path path;

    public FabricDataOutput(Path path) {
        this.path = path;
    }

    /** The file of a JSON entry, as vanilla's path resolvers place it: {@code <data|assets>/<namespace>/<directory>/<path>.json}. */
    public Path resolveJson(String outputType, String directory, class_2960 id) {
        return path.resolve(outputType).resolve(id.method_12836()).resolve(directory).resolve(id.method_12832() + ".json");
    }
}

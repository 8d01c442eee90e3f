// Stand-in for Fabric API 1.21 FabricDataOutput: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1;

import java.nio.file.Path;

/** Where a data pack's generated files are written. */
public final class FabricDataOutput {
    private final Path path;

    public FabricDataOutput(Path path) {
        this.path = path;
    }
}

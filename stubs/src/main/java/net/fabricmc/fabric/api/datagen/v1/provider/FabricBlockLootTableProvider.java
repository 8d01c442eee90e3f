// Stand-in for Fabric API 1.21 FabricBlockLootTableProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_7225;
import net.minecraft.class_7788;

/** Generates block loot tables; a mod fills in method_10379 (generate) with the class_7788 helpers. */
public abstract class FabricBlockLootTableProvider extends class_7788 {
    private final FabricDataOutput output;
    private final CompletableFuture<class_7225.class_7874> registryLookup;

    protected FabricBlockLootTableProvider(FabricDataOutput dataOutput, CompletableFuture<class_7225.class_7874> registryLookup) {
        this.output = dataOutput;
        this.registryLookup = registryLookup;
    }
}

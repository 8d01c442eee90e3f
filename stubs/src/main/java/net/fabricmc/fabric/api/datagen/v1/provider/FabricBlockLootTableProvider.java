// Stand-in for Fabric API 1.21 FabricBlockLootTableProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_2405;
import net.minecraft.class_7225;
import net.minecraft.class_7403;
import net.minecraft.class_7788;

/** Generates block loot tables; a mod fills in method_10379 (generate) with the class_7788 helpers. */
public abstract class FabricBlockLootTableProvider extends class_7788 implements class_2405 {
    private final FabricDataOutput output;
    private final CompletableFuture<class_7225.class_7874> registryLookup;

    protected FabricBlockLootTableProvider(FabricDataOutput dataOutput, CompletableFuture<class_7225.class_7874> registryLookup) {
        this.output = dataOutput;
        this.registryLookup = registryLookup;
    }

    /** Each table of type minecraft:block to data/<namespace>/loot_table/<path>.json. */
    @Override
    public CompletableFuture<?> method_10319(class_7403 writer) {
        return registryLookup.thenCompose(lookup -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            accept((id, lootTable) -> {
                lootTable.addProperty("type", "minecraft:block");
                writes.add(class_2405.writeToPath(writer, lootTable, output.resolveJson("data", "loot_table", id)));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }
}

// Stand-in for Fabric API 1.21 FabricRecipeProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_2405;
import net.minecraft.class_2446;
import net.minecraft.class_7225;
import net.minecraft.class_7403;

/** Generates recipes; a mod fills in method_10419 (generate). */
public abstract class FabricRecipeProvider extends class_2446 {
    private final FabricDataOutput output;
    private final CompletableFuture<class_7225.class_7874> registriesFuture;

    public FabricRecipeProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture) {
        this.output = output;
        this.registriesFuture = registriesFuture;
    }

    /** Each recipe exported to data/<namespace>/recipe/<path>.json. */
    @Override
    public CompletableFuture<?> method_10319(class_7403 writer) {
        return registriesFuture.thenCompose(lookup -> {
            List<CompletableFuture<?>> writes = new ArrayList<>();
            // Only the recipe JSON is written here; Fabric's provider also writes each recipe's
            // unlocking advancement beside it.
            method_10419((id, recipe) -> writes.add(class_2405.writeToPath(writer, recipe, output.resolveJson("data", "recipe", id))));
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }
}

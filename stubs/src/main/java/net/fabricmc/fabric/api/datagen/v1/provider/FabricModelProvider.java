// Stand-in for Fabric API 1.21 FabricModelProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2405;
import net.minecraft.class_2960;
import net.minecraft.class_4910;
import net.minecraft.class_4915;
import net.minecraft.class_4917;
import net.minecraft.class_4941;
import net.minecraft.class_7403;
import net.minecraft.class_7923;

/** Generates block state and item model files; a mod fills in the two generate methods. */
public abstract class FabricModelProvider implements class_2405 {
    private final FabricDataOutput output;

    public FabricModelProvider(FabricDataOutput output) {
        this.output = output;
    }

    public abstract void generateBlockStateModels(class_4910 blockStateModelGenerator);

    public abstract void generateItemModels(class_4915 itemModelGenerator);

    /** Block states to assets/<namespace>/blockstates/, models to assets/<namespace>/models/; the item of a block given a state here and no item model gets one whose parent is the block's model. */
    @Override
    public CompletableFuture<?> method_10319(class_7403 writer) {
        Map<class_2248, class_4917> states = new LinkedHashMap<>();
        Map<class_2960, Supplier<JsonElement>> models = new LinkedHashMap<>();
        generateBlockStateModels(new class_4910(state -> states.put(state.getBlock(), state), models::put));
        generateItemModels(new class_4915(models::put));
        for (class_2248 block : states.keySet()) {
            class_1792 item = class_1792.field_8003.get(block);
            if (item == null) continue;
            JsonObject model = new JsonObject();
            model.addProperty("parent", class_7923.field_41175.method_10221(block).method_45138("block/").toString());
            models.putIfAbsent(class_4941.method_25840(item), () -> model);
        }
        List<CompletableFuture<?>> writes = new ArrayList<>();
        states.forEach((block, state) -> writes.add(class_2405.writeToPath(writer, state.get(), output.resolveJson("assets", "blockstates", class_7923.field_41175.method_10221(block)))));
        models.forEach((id, model) -> writes.add(class_2405.writeToPath(writer, model.get(), output.resolveJson("assets", "models", id))));
        return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
    }
}

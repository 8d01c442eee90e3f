// Stand-in for Fabric API 1.21 FabricTagProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_2248;
import net.minecraft.class_2405;
import net.minecraft.class_2474;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7225;
import net.minecraft.class_7403;
import net.minecraft.class_7923;

/** Generates tags; a mod fills in method_10514 (configure) and adds entries to the tag builders. */
public abstract class FabricTagProvider<T> extends class_2474<T> {
    private final FabricDataOutput output;
    private final CompletableFuture<class_7225.class_7874> registriesFuture;
    private final Map<class_6862<T>, FabricTagBuilder> builders = new LinkedHashMap<>();

    public FabricTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture) {
        this.output = output;
        this.registriesFuture = registriesFuture;
    }

    protected FabricTagBuilder getOrCreateTagBuilder(class_6862<T> tag) {
        return builders.computeIfAbsent(tag, FabricTagBuilder::new);
    }

    /** The id of an element in its registry. */
    protected abstract class_2960 reverseLookup(T element);

    /** As vanilla's TagProvider: configure, then each tag to data/<namespace>/tags/<registry>/<path>.json, its entries in the order added. */
    @Override
    public CompletableFuture<?> method_10319(class_7403 writer) {
        return registriesFuture.thenCompose(lookup -> {
            method_10514(lookup);
            List<CompletableFuture<?>> writes = new ArrayList<>();
            builders.forEach((tag, builder) -> {
                JsonArray values = new JsonArray();
                // Entries are written as their registry ids without being checked against the
                // registry, unlike vanilla's TagProvider, which fails the run when a tag refers to
                // an element or tag that does not exist.
                builder.entries.forEach(element -> values.add(reverseLookup(element).toString()));
                JsonObject json = new JsonObject();
                json.add("values", values);
                class_2960 registry = tag.comp_326().method_29177();
                String directory = "tags/" + (registry.method_12836().equals("minecraft") ? "" : registry.method_12836() + "/") + registry.method_12832();
                writes.add(class_2405.writeToPath(writer, json, output.resolveJson("data", directory, tag.comp_327())));
            });
            return CompletableFuture.allOf(writes.toArray(CompletableFuture[]::new));
        });
    }

    /** The entries of one tag, in the order they were added. */
    public final class FabricTagBuilder {
        private final class_6862<T> tag;
        private final List<T> entries = new ArrayList<>();

        private FabricTagBuilder(class_6862<T> tag) {
            this.tag = tag;
        }

        public FabricTagBuilder add(T element) {
            entries.add(element);
            return this;
        }
    }

    public abstract static class BlockTagProvider extends FabricTagProvider<class_2248> {
        public BlockTagProvider(FabricDataOutput output, CompletableFuture<class_7225.class_7874> registriesFuture) {
            super(output, registriesFuture);
        }

        @Override
        protected class_2960 reverseLookup(class_2248 element) {
            return class_7923.field_41175.method_10221(element);
        }
    }
}

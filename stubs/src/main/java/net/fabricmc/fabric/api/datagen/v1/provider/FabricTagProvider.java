// Stand-in for Fabric API 1.21 FabricTagProvider: only what the desert mod calls.
package net.fabricmc.fabric.api.datagen.v1.provider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.fabricmc.fabric.api.datagen.v1.FabricDataOutput;
import net.minecraft.class_2248;
import net.minecraft.class_2474;
import net.minecraft.class_6862;
import net.minecraft.class_7225;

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
    }
}

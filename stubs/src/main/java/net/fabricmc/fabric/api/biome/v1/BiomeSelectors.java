// Stand-in for Fabric API 1.21 BiomeSelectors: only what the desert mod calls.
package net.fabricmc.fabric.api.biome.v1;

import java.util.function.Predicate;
import net.minecraft.class_5363;

public final class BiomeSelectors {
    private BiomeSelectors() {
    }

    public static Predicate<BiomeSelectionContext> foundInOverworld() {
        return context -> context.canGenerateIn(class_5363.field_25412);
    }
}

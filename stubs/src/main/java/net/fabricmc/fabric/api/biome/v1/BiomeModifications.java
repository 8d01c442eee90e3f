// Stand-in for Fabric API 1.21 BiomeModifications: only what the desert mod calls, and the additions applied to the biomes as the server loads its data.
package net.fabricmc.fabric.api.biome.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.class_1959;
import net.minecraft.class_2893;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_5363;
import net.minecraft.class_6796;

public final class BiomeModifications {
    private BiomeModifications() {
    }

    private record Addition(Predicate<BiomeSelectionContext> selector, class_2893.class_2895 step, class_5321<class_6796> feature) { }

    private static final List<Addition> ADDITIONS = new ArrayList<>();

    public static void addFeature(Predicate<BiomeSelectionContext> biomeSelector, class_2893.class_2895 step, class_5321<class_6796> placedFeatureRegistryKey) {
        ADDITIONS.add(new Addition(biomeSelector, step, placedFeatureRegistryKey));
    }

    // Host-internal, as the server loads its data: each selected biome gets the additions' placed features in its
    // generation settings. The server here has one dimension, the overworld, where any biome it loads can be.
    public static void apply(class_1959 biome, Map<class_2960, Object> placedFeatures) {
        BiomeSelectionContext context = dimension -> dimension.equals(class_5363.field_25412);
        for (Addition addition : ADDITIONS) if (addition.selector().test(context)) biome.method_30970().add(addition.step(), addition.feature(), (class_6796) placedFeatures.get(addition.feature().method_29177()));
    }
}

// Stand-in for Minecraft 1.21 ConfiguredFeature (class_2975): only what the desert mod calls.
package net.minecraft;

public class class_2975<FC, F extends class_3031<FC>> {
    /**
     * Skips the origin validity check Minecraft makes before generating.
     */
    public boolean method_12862(class_5281 world, class_2794 generator, class_5819 random, class_2338 origin) { return feature.method_13151(new class_5821<>(java.util.Optional.of(this), world, generator, random, origin, config)); }
    private final F feature;
    private final FC config;
    public class_2975(F feature, FC config) { this.feature = feature; this.config = config; }
    // host-internal: from the plain data of data/<namespace>/worldgen/configured_feature, its config decoded by its feature's codec
    @SuppressWarnings("unchecked") public class_2975(java.util.Map<String, Object> data) { this.feature = (F) java.util.Objects.requireNonNull(class_7923.field_41144.method_10223(class_2960.method_12829((String) data.get("type"))), "feature type"); this.config = feature.codec.decode(data.get("config")); }
}

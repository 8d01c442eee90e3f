// Stand-in for Minecraft 1.21 FeatureContext (class_5821): only what the desert mod calls.
package net.minecraft;

public class class_5821<FC> {
    public class_5281 method_33652() { return world; }
    public class_2794 method_33653() { return generator; }
    public class_5819 method_33654() { return random; }
    public class_2338 method_33655() { return origin; }
    private final java.util.Optional<class_2975<?, ?>> feature;
    private final class_5281 world;
    private final class_2794 generator;
    private final class_5819 random;
    private final class_2338 origin;
    final FC config;
    class_5821(java.util.Optional<class_2975<?, ?>> feature, class_5281 world, class_2794 generator, class_5819 random, class_2338 origin, FC config) { this.feature = feature; this.world = world; this.generator = generator; this.random = random; this.origin = origin; this.config = config; }
}

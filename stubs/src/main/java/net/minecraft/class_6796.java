// Stand-in for Minecraft 1.21 PlacedFeature (class_6796): only what the desert mod calls, with the placement modifiers its data uses.
package net.minecraft;

public class class_6796 {
    // as the chunk generator places it: the configured feature at each position its placement modifiers give, from pos
    public boolean method_39650(class_5281 world, class_2794 generator, class_5819 random, class_2338 pos) {
        java.util.stream.Stream<class_2338> positions = java.util.stream.Stream.of(pos);
        for (java.util.Map<String, Object> modifier : placement) positions = positions.flatMap(p -> positions(modifier, world, random, p));
        class_2975<?, ?> configured = (class_2975<?, ?>) net.minecraft.server.MinecraftServer.loaded("worldgen/configured_feature").get(feature);
        boolean placed = false;
        for (class_2338 p : positions.toList()) placed |= configured.method_12862(world, generator, random, p);
        return placed;
    }
    private final class_2960 feature;
    private final java.util.List<java.util.Map<String, Object>> placement;
    // host-internal: from the plain data of data/<namespace>/worldgen/placed_feature; a modifier other than in_square or heightmap fails to load
    @SuppressWarnings("unchecked") public class_6796(java.util.Map<String, Object> data) { this.feature = class_2960.method_12829((String) data.get("feature")); this.placement = (java.util.List<java.util.Map<String, Object>>) data.get("placement"); for (java.util.Map<String, Object> m : placement) if (!"minecraft:in_square".equals(m.get("type")) && heightmap(m) == null) throw new IllegalArgumentException("Unknown placement modifier " + m); }
    private static class_2902.class_2903 heightmap(java.util.Map<String, Object> modifier) { return !"minecraft:heightmap".equals(modifier.get("type")) ? null : java.util.Arrays.stream(class_2902.class_2903.values()).filter(t -> t.method_15434().equals(modifier.get("heightmap"))).findFirst().orElse(null); }
    // in_square: a random column of the chunk; heightmap: the top of the column on that heightmap, none at the bottom of the world
    private static java.util.stream.Stream<class_2338> positions(java.util.Map<String, Object> modifier, class_5281 world, class_5819 random, class_2338 pos) {
        if ("minecraft:in_square".equals(modifier.get("type"))) return java.util.stream.Stream.of(new class_2338(random.method_43048(16) + pos.method_10263(), pos.method_10264(), random.method_43048(16) + pos.method_10260()));
        int y = world.method_8624(heightmap(modifier), pos.method_10263(), pos.method_10260());
        return y > world.method_31607() ? java.util.stream.Stream.of(new class_2338(pos.method_10263(), y, pos.method_10260())) : java.util.stream.Stream.empty();
    }
}

// Stand-in for Minecraft 1.21 ServerWorld (class_3218): only what the desert mod calls.
package net.minecraft;

public class class_3218 extends class_1937 implements class_5281 {
    public boolean method_14166(class_3222 viewer, class_2394 particle, boolean force, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) { return method_14191(viewer, force, x, y, z, null); }
    public class_3215 method_14178() { return serverChunkManager; }
    public class_3485 method_14183() { return structureTemplateManager; }
    public class_1297 method_14190(java.util.UUID uuid) { for (class_1297 e : liveEntities()) if (uuid.equals(e.method_5667())) return e; return null; }
    /**
     * Only checks range and sends nothing; Minecraft also sends the packet to that player within
     * the same 512 or 32 block radius.
     */
    public boolean method_14191(class_3222 player, boolean force, double x, double y, double z, class_2596 packet) { if (player.method_37908() != this) return false; double d = force ? 512.0 : 32.0; return class_1937.squaredDistance(player, x, y, z) < d * d; }
    public class_6757<class_2248> method_14196() { return blockTicks; }
    /**
     * Counts in-range players without sending particles.
     */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) { int sent = 0; for (class_3222 player : method_18456()) if (method_14191(player, false, x, y, z, null)) sent++; return sent; }
    public it.unimi.dsi.fastutil.longs.LongSet method_17984() { return forcedChunks; }
    public boolean method_17988(int x, int z, boolean forced) { long key = new class_1923(x, z).method_8324(); return forced ? forcedChunks.add(key) : forcedChunks.remove(key); }
    public <T extends class_1297> java.util.List<? extends T> method_18198(class_5575<class_1297, T> filter, java.util.function.Predicate<? super T> predicate) { java.util.List<T> out = new java.util.ArrayList<>(); method_47538(filter, predicate, out); return out; }
    public class_4153 method_19494() { return pointOfInterestStorage; }
    public boolean method_37116(long chunkPos) { return true; }
    public <T extends class_1297> void method_47538(class_5575<class_1297, T> filter, java.util.function.Predicate<? super T> predicate, java.util.List<? super T> result) { for (class_1297 e : liveEntities()) { T t = class_1937.downcast(filter, e); if (t != null && predicate.test(t)) result.add(t); } }
    public java.util.List<class_3222> method_18456() { java.util.List<class_3222> out = new java.util.ArrayList<>(); for (class_1297 e : liveEntities()) if (e instanceof class_3222 p) out.add(p); return out; }
    private final net.minecraft.server.MinecraftServer server;
    private final long seed;
    private final class_3215 serverChunkManager = new class_3215();
    private final it.unimi.dsi.fastutil.longs.LongSet forcedChunks = new it.unimi.dsi.fastutil.longs.LongOpenHashSet();
    private final class_3485 structureTemplateManager = new class_3485();
    private final class_4153 pointOfInterestStorage = new class_4153();
    public class_3218() { this(null, class_1937.field_25179, 0L); }
    public class_3218(net.minecraft.server.MinecraftServer server, class_5321<class_1937> registryKey, long seed) { super(null, registryKey, null, null, null, false, false, seed, 1000000); this.server = server; this.seed = seed; if (server != null) server.worlds.put(registryKey, this); }
    public net.minecraft.server.MinecraftServer method_8503() { return server; }
    public long method_8412() { return seed; }
    public class_2802 method_8398() { return serverChunkManager; }
    public float method_24852(class_2350 direction, boolean shaded) { return 1.0F; }
    // a world tick: time, due block ticks, random ticks in the chunks that stay loaded (spawn chunks, forced chunks), entities, block entities
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void method_18765(java.util.function.BooleanSupplier shouldKeepTicking) {
        advanceTime();
        for (class_6760<class_2248> tick : blockTicks.takeDue(method_8510())) { class_2680 state = method_8320(tick.pos); if (state.method_27852(tick.type)) tick.type.method_9588(state, this, tick.pos, field_9229); }
        int speed = method_8450().method_20746(class_1928.field_19399).method_20763();
        java.util.Set<Long> loaded = new java.util.LinkedHashSet<>(forcedChunks);
        // Treats a fixed five-by-five block of chunks around the origin as always loaded, whatever
        // the spawn point; Minecraft ticks the chunks the server actually keeps loaded.
        for (int x = -2; x <= 2; x++) for (int z = -2; z <= 2; z++) loaded.add(new class_1923(x, z).method_8324());
        for (long key : loaded) {
            int x0 = (int) key << 4, z0 = (int) (key >> 32) << 4;
            for (int y0 = method_31607(); y0 < method_31600(); y0 += 16) for (int i = 0; i < speed; i++) {
                class_2338 pos = new class_2338(x0 + field_9229.method_43048(16), y0 + field_9229.method_43048(16), z0 + field_9229.method_43048(16));
                class_2680 state = method_8320(pos);
                if (state.method_26229()) state.method_26199(this, pos, field_9229);
            }
        }
        for (class_1297 entity : liveEntities()) if (!entity.method_31481()) { entity.field_6012++; entity.method_5773(); }
        for (java.util.Map.Entry<class_2338, class_2586> e : new java.util.ArrayList<>(blockEntities.entrySet())) {
            class_2680 state = method_8320(e.getKey());
            class_5558 ticker = state.method_26204() instanceof class_2343 provider ? provider.method_31645(this, state, (class_2591) e.getValue().method_11017()) : null;
            if (ticker != null) ticker.tick(this, e.getKey(), state, e.getValue());
        }
    }
    public void method_29199(long timeOfDay) { setTimeOfDayValue(timeOfDay); }
    /**
     * Durations are ignored; Minecraft stores them as clear, rain and thunder timers.
     */
    public void method_27910(int clearDuration, int rainDuration, boolean raining, boolean thundering) { this.raining = raining; this.thundering = thundering; }
}

// Stand-in for Minecraft 1.21 World (class_1937): only what the desert mod calls.
package net.minecraft;

public abstract class class_1937 implements class_1936 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public final class_5819 field_9229 = class_5819.method_43053();
    public final boolean field_9236;
    public void method_17452(class_2394 p0, boolean p1, double p2, double p3, double p4, double p5, double p6, double p7) {  }
    public class_9209 method_17889() { return new class_9209(); }
    public void method_17890(class_9209 id, class_22 state) { mapStates.put(id, state); }
    public class_22 method_17891(class_9209 id) { return mapStates.get(id); }
    public boolean method_23886() { return !method_8530(); }
    public boolean method_24794(class_2338 pos) { return !method_31601(pos.method_10264()) && Math.abs(pos.method_10263()) < 30000000 && Math.abs(pos.method_10260()) < 30000000; }
    public class_5321<class_1937> method_27983() { return registryKey; }
    public String method_31419() { return "Chunks[" + (field_9236 ? "C" : "S") + "] W: " + chunks.size() + " E: " + entities.size(); }
    protected class_5577<class_1297> method_31592() { return new class_5577<class_1297>() {}; }
    public class_6880<class_2874> method_40134() { return dimensionEntry; }
    public void method_45446(class_2338 p0, class_3414 p1, class_3419 p2, float p3, float p4, boolean p5) {  }
    public <T extends class_1297> void method_47575(class_5575<class_1297, T> filter, class_238 box, java.util.function.Predicate<? super T> predicate, java.util.List<? super T> result, int limit) { for (class_1297 e : liveEntities()) { if (result.size() >= limit) return; T t = downcast(filter, e); if (t != null && inBox(e, box) && predicate.test(t)) result.add(t); } }
    public void method_47967(class_1657 p0, double p1, double p2, double p3, class_3414 p4, class_3419 p5, float p6, float p7, long p8) {  }
    public class_8921 method_54719() { return tickManager; }
    public void method_8413(class_2338 p0, class_2680 p1, class_2680 p2, int p3) {  }
    /**
     * These are plain flags, whereas the public class compares the rain and thunder gradients
     * against thresholds.
     */
    public boolean method_8419() { return raining; }
    public class_269 method_8428() { return scoreboard; }
    public class_1863 method_8433() { return recipeManager; }
    /**
     * Creates no explosion and returns null, unlike the public class.
     */
    public class_1927 method_8437(class_1297 p0, double p1, double p2, double p3, float p4, class_1937.class_7867 p5) { return null; }
    public void method_8449(class_1657 source, class_1297 entity, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) { }
    public class_1928 method_8450() { return gameRules; }
    public void method_8465(class_1657 source, double x, double y, double z, class_6880<class_3414> sound, class_3419 category, float volume, float pitch, long seed) { }
    public void method_8466(class_2394 p0, boolean p1, double p2, double p3, double p4, double p5, double p6, double p7) {  }
    /**
     * Always null, so no entity is found by numeric id.
     */
    public class_1297 method_8469(int id) { return null; }
    public void method_8486(double p0, double p1, double p2, class_3414 p3, class_3419 p4, float p5, float p6, boolean p7) {  }
    public void method_8494(class_2394 p0, double p1, double p2, double p3, double p4, double p5, double p6) {  }
    public class_2818 method_8497(int chunkX, int chunkZ) { return (class_2818) method_8402(chunkX, chunkZ, class_2806.field_12803, true); }
    public class_2818 method_8500(class_2338 pos) { return method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    public boolean method_8501(class_2338 pos, class_2680 state) { return method_30092(pos, state, 3, 512); }
    public long method_8510() { return time; }
    public void method_8517(int p0, class_2338 p1, int p2) {  }
    public boolean method_8520(class_2338 pos) { if (!method_8419() || !method_8311(pos) || method_8624(class_2902.class_2903.field_13197, pos.method_10263(), pos.method_10260()) > pos.method_10264()) return false; return method_23753(pos).comp_349().method_48162(pos) == class_1959.class_1963.field_9382; }
    /**
     * Dimensions with fixed time count as day here whenever the computed darkness is under 4. The
     * public class never counts them as day, and method_23886 inherits this.
     */
    public boolean method_8530() { return method_8594() < 4; }
    public long method_8532() { return timeOfDay; }
    public class_1927 method_8537(class_1297 p0, double p1, double p2, double p3, float p4, boolean p5, class_1937.class_7867 p6) { return null; }
    public boolean method_8546() { return method_8597().comp_642() && raining && thundering; }
    /**
     * A position above or below the height limit gets the same default as any unset position. The
     * public class returns void air there instead.
     */
    public class_2680 method_8320(class_2338 pos) { class_2680 state = states.get(pos); return state != null ? state : class_2246.field_10124.method_9564(); }
    private static final class_5455 NO_REGISTRIES = new class_5455() {};
    private final java.util.Map<class_2338, class_2680> states = new java.util.HashMap<>();
    final java.util.Map<class_2338, class_2586> blockEntities = new java.util.HashMap<>();
    private final java.util.List<class_1297> entities = new java.util.ArrayList<>();
    private final java.util.Map<Long, class_2818> chunks = new java.util.HashMap<>();
    final class_6757<class_2248> blockTicks = new class_6757<>();
    private final class_6757<class_3611> fluidTicks = new class_6757<>();
    private final class_1928 gameRules = new class_1928();
    private final class_2802 chunkManager = new class_2802();
    private final class_5217 levelProperties = new class_5217();
    private final class_2784 worldBorder = new class_2784();
    private final class_8921 tickManager = new class_8921();
    private final class_269 scoreboard = new class_269();
    private final class_1863 recipeManager = new class_1863();
    private final java.util.Map<class_9209, class_22> mapStates = new java.util.HashMap<>();
    private final class_5321<class_1937> registryKey;
    private final class_5455 registryManager;
    private final class_6880<class_2874> dimensionEntry;
    private class_6880<class_1959> plainsEntry;
    private long time;
    private long timeOfDay;
    private long tickOrder;
    boolean raining, thundering;
    /**
     * Only the registry key, registry manager, dimension entry and client flag are kept. The
     * properties, profiler, debug flag, biome access value and neighbor update limit are ignored,
     * and a null dimension becomes a plain entry with no key.
     */
    protected class_1937(class_5269 properties, class_5321<class_1937> registryRef, class_5455 registryManager, class_6880<class_2874> dimensionEntry, java.util.function.Supplier<class_3695> profiler, boolean isClient, boolean debugWorld, long biomeAccess, int maxChainedNeighborUpdates) { this.registryKey = registryRef; this.registryManager = registryManager; this.dimensionEntry = dimensionEntry != null ? dimensionEntry : new class_1937.PlainEntry<>(class_2874.OVERWORLD, null); this.field_9236 = isClient; }
    protected class_1937() { this(null, null, null, null, null, false, false, 0L, 0); }
    private static final class PlainEntry<T> implements class_6880<T> { private final T value; private final class_5321<T> key; PlainEntry(T value, class_5321<T> key) { this.value = value; this.key = key; } public T comp_349() { return value; } public java.util.Optional<class_5321<T>> method_40230() { return java.util.Optional.ofNullable(key); } public boolean method_40226(class_2960 id) { return key != null && id.equals(key.method_29177()); } public boolean method_40220(class_6862<T> tag) { return false; } @Override public String toString() { return "Entry{" + key + "=" + value + "}"; } }
    class_6880<class_1959> plainsBiome() { if (plainsEntry == null) plainsEntry = method_30349().method_30530(class_7924.field_41236).method_40264(class_1972.field_9451).orElse(null); return plainsEntry; }
    java.util.List<class_1297> liveEntities() { entities.removeIf(class_1297::method_31481); return new java.util.ArrayList<>(entities); }
    private static boolean inBox(class_1297 e, class_238 box) { class_238 b = e.method_5829(); if (b == null) { double x = e.method_23317(), y = e.method_23318(), z = e.method_23321(); return x >= box.field_1323 && x <= box.field_1320 && y >= box.field_1322 && y <= box.field_1325 && z >= box.field_1321 && z <= box.field_1324; } return b.field_1323 < box.field_1320 && b.field_1320 > box.field_1323 && b.field_1322 < box.field_1325 && b.field_1325 > box.field_1322 && b.field_1321 < box.field_1324 && b.field_1324 > box.field_1321; }
    static double squaredDistance(class_1297 e, double x, double y, double z) { double dx = e.method_23317() - x, dy = e.method_23318() - y, dz = e.method_23321() - z; return dx * dx + dy * dy + dz * dz; }
    @SuppressWarnings("unchecked") static <T extends class_1297> T downcast(class_5575<class_1297, T> filter, class_1297 e) { if (filter instanceof class_1299<?> type) return e.method_5864() == type ? (T) e : null; Class<?> base = filter == null ? null : filter.method_31794(); return base != null && base.isInstance(e) ? (T) e : null; }
    class_2680 setStateInChunk(class_2338 pos, class_2680 state, boolean moved) { class_2338 key = pos.method_10062(); class_2680 old = method_8320(key); if (old == state) return null; if (state.method_26215()) states.remove(key); else states.put(key, state); class_2248 block = state.method_26204(); if (!field_9236) old.method_26204().method_9536(old, this, key, state, moved); if (!(block instanceof class_2343) || !old.method_27852(block)) blockEntities.remove(key); if (!method_8320(key).method_27852(block)) return null; if (!field_9236) block.method_9615(state, this, key, old, moved); if (block instanceof class_2343 provider && !blockEntities.containsKey(key)) { class_2586 be = provider.method_10123(key, state); if (be != null) { be.field_11863 = this; blockEntities.put(key, be); } } return old; }
    java.util.Set<class_2338> blockEntityPositionsIn(class_1923 chunk) { java.util.Set<class_2338> out = new java.util.HashSet<>(); for (class_2338 p : blockEntities.keySet()) if (p.method_10263() >> 4 == chunk.field_9181 && p.method_10260() >> 4 == chunk.field_9180) out.add(p); return out; }
    int highestNonEmptySection(class_1923 chunk) { int top = -1; for (java.util.Map.Entry<class_2338, class_2680> e : states.entrySet()) { class_2338 p = e.getKey(); if (p.method_10263() >> 4 == chunk.field_9181 && p.method_10260() >> 4 == chunk.field_9180 && !e.getValue().method_26215()) top = Math.max(top, (p.method_10264() >> 4) - (method_31607() >> 4)); } return top; }
    public class_2586 method_8321(class_2338 pos) { return blockEntities.get(pos); }
    public <T extends class_2586> java.util.Optional<T> method_35230(class_2338 pos, class_2591<T> type) { @SuppressWarnings("unchecked") T be = (T) method_8321(pos); return java.util.Optional.ofNullable(be); }
    public boolean method_16358(class_2338 pos, java.util.function.Predicate<class_2680> state) { return state.test(method_8320(pos)); }
    public boolean method_35237(class_2338 pos, java.util.function.Predicate<class_3610> state) { return state.test(method_8316(pos)); }
    /**
     * Lighting, comparator updates and the block's own prepare step are skipped, unlike the public
     * class. Flag 2 reaches only the empty listener method. Neighbor shape updates are applied
     * directly, with flags lacking 1 and 32 and depth one lower.
     */
    public boolean method_30092(class_2338 pos, class_2680 state, int flags, int maxUpdateDepth) { if (method_31601(pos.method_10264())) return false; class_2680 old = setStateInChunk(pos, state, (flags & 64) != 0); if (old == null) return false; class_2338 at = pos.method_10062(); class_2680 now = method_8320(at); if ((flags & 2) != 0) method_8413(at, old, now, flags); if ((flags & 1) != 0) for (class_2350 d : class_2350.values()) { class_2338 n = at.method_10093(d); method_8320(n).method_26181(this, n, old.method_26204(), at, false); } if ((flags & 16) == 0 && maxUpdateDepth > 0) for (class_2350 d : class_2350.values()) { class_2338 n = at.method_10093(d); class_2680 ns = method_8320(n); class_2680 replaced = ns.method_26191(d.method_10153(), now, this, n, at); if (replaced == null || replaced == ns) continue; if (replaced.method_26215()) method_30093(n, (flags & 32) == 0, null, maxUpdateDepth - 1); else method_30092(n, replaced, flags & -34, maxUpdateDepth - 1); } return true; }
    public boolean method_8650(class_2338 pos, boolean move) { class_3610 fluid = method_8316(pos); class_2680 state = fluid != null && fluid.method_15759() != null ? fluid.method_15759() : class_2246.field_10124.method_9564(); return method_30092(pos, state, 3 | (move ? 64 : 0), 512); }
    /**
     * Sends no break effect or block-destroy game event, unlike the public class; it only drops
     * items and sets the fluid's block state.
     */
    public boolean method_30093(class_2338 pos, boolean drop, class_1297 breakingEntity, int maxUpdateDepth) { class_2680 state = method_8320(pos); if (state.method_26215()) return false; class_3610 fluid = method_8316(pos); class_2680 after = fluid != null && fluid.method_15759() != null ? fluid.method_15759() : class_2246.field_10124.method_9564(); if (drop) class_2248.method_9511(state, this, pos, state.method_31709() ? method_8321(pos) : null, breakingEntity, class_1799.field_8037); return method_30092(pos, after, 3, maxUpdateDepth); }
    public boolean method_8649(class_1297 entity) { if (entity == null || entities.contains(entity)) return false; entities.add(entity); return true; }
    public <T extends class_1297> java.util.List<T> method_8390(Class<T> entityClass, class_238 box, java.util.function.Predicate<? super T> predicate) { java.util.List<T> out = new java.util.ArrayList<>(); for (class_1297 e : liveEntities()) if (entityClass.isInstance(e) && inBox(e, box) && predicate.test(entityClass.cast(e))) out.add(entityClass.cast(e)); return out; }
    public <T extends class_1297> java.util.List<T> method_18023(class_5575<class_1297, T> filter, class_238 box, java.util.function.Predicate<? super T> predicate) { java.util.List<T> out = new java.util.ArrayList<>(); method_47575(filter, box, predicate, out, Integer.MAX_VALUE); return out; }
    public java.util.List<class_1297> method_8333(class_1297 except, class_238 box, java.util.function.Predicate<? super class_1297> predicate) { java.util.List<class_1297> out = new java.util.ArrayList<>(); for (class_1297 e : liveEntities()) if (e != except && inBox(e, box) && predicate.test(e)) out.add(e); return out; }
    public java.util.List<? extends class_1657> method_18456() { java.util.List<class_1657> out = new java.util.ArrayList<>(); for (class_1297 e : liveEntities()) if (e instanceof class_1657 p) out.add(p); return out; }
    public class_1657 method_18459(double x, double y, double z, double maxDistance, boolean ignoreCreative) { class_1657 best = null; double bestDistance = -1; for (class_1657 p : method_18456()) { if (p.method_7325() || ignoreCreative && p.method_7337()) continue; double d = squaredDistance(p, x, y, z); if ((maxDistance < 0 || d < maxDistance * maxDistance) && (best == null || d < bestDistance)) { best = p; bestDistance = d; } } return best; }
    public class_1657 method_18460(class_1297 entity, double maxDistance) { return method_18459(entity.method_23317(), entity.method_23318(), entity.method_23321(), maxDistance, false); }
    public java.util.List<class_1657> method_18464(class_4051 targetPredicate, class_1309 entity, class_238 box) { java.util.List<class_1657> out = new java.util.ArrayList<>(); for (class_1657 p : method_18456()) if (inBox(p, box) && targetPredicate.method_18419(entity, p)) out.add(p); return out; }
    public class_1657 method_18470(java.util.UUID uuid) { for (class_1657 p : method_18456()) if (uuid.equals(p.method_5667())) return p; return null; }
    public <T extends class_1309> T method_21726(Class<? extends T> entityClass, class_4051 targetPredicate, class_1309 entity, double x, double y, double z, class_238 box) { T best = null; double bestDistance = -1; for (class_1297 e : liveEntities()) { if (!entityClass.isInstance(e) || !inBox(e, box) || !targetPredicate.method_18419(entity, entityClass.cast(e))) continue; double d = squaredDistance(e, x, y, z); if (best == null || d < bestDistance) { best = entityClass.cast(e); bestDistance = d; } } return best; }
    /**
     * Computed on each call from time of day, ignoring rain and thunder, which the public class
     * folds in. For example, 6000 gives sky angle 0 and darkness 0. At 18000 the sky angle is 0.5
     * and light 2.5 clamps to 1, giving darkness 11.
     */
    public int method_8594() { double d = timeOfDay / 24000.0 - 0.25; d -= Math.floor(d); double skyAngle = (d * 2.0 + (0.5 - Math.cos(d * Math.PI) / 2.0)) / 3.0; double light = 1.0 - (Math.cos(skyAngle * Math.PI * 2.0) * 2.0 + 0.5); light = Math.max(0.0, Math.min(1.0, light)); return (int) (light * 11.0); }
    public int method_30273() { return (int) ((timeOfDay / 24000L % 8L + 8L) % 8L); }
    public class_2874 method_8597() { return dimensionEntry.comp_349() != null ? dimensionEntry.comp_349() : class_2874.OVERWORLD; }
    public class_5455 method_30349() { return registryManager != null ? registryManager : NO_REGISTRIES; }
    public boolean method_8608() { return field_9236; }
    public class_5819 method_8409() { return field_9229; }
    public class_6756<class_2248> method_8397() { return blockTicks; }
    public class_6756<class_3611> method_8405() { return fluidTicks; }
    public class_2802 method_8398() { return chunkManager; }
    public class_5217 method_8401() { return levelProperties; }
    public class_2784 method_8621() { return worldBorder; }
    /**
     * Inhabited time is always 0 here, whereas the public class reads it from the loaded chunk.
     */
    public class_1266 method_8404(class_2338 pos) { float[] moonSizes = {1.0F, 0.75F, 0.5F, 0.25F, 0.0F, 0.25F, 0.5F, 0.75F}; return new class_1266(method_8407(), timeOfDay, 0L, moonSizes[method_30273()]); }
    public long method_39224() { return tickOrder++; }
    public void method_39279(class_2338 pos, class_2248 block, int delay) { blockTicks.method_39363(new class_6760<>(block, pos.method_10062(), time + delay, class_1953.field_9314, method_39224())); }
    /**
     * Status and the create flag are ignored: a chunk is always made and cached, where the public
     * class may return null when create is false.
     */
    public class_2791 method_8402(int chunkX, int chunkZ, class_2806 leastStatus, boolean create) { return chunks.computeIfAbsent(new class_1923(chunkX, chunkZ).method_8324(), k -> new class_2818(this, new class_1923(chunkX, chunkZ))); }
    void advanceTime() { time++; timeOfDay++; }
    void setTimeOfDayValue(long timeOfDay) { this.timeOfDay = timeOfDay; }

    public enum class_7867 {
        field_40889, field_40890;
    }
}

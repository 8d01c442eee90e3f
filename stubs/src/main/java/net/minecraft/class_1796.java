// Stand-in for Minecraft 1.21 ItemCooldownManager (class_1796): only what the desert mod calls.
package net.minecraft;

public class class_1796 {
    public class_1796() {}
    public boolean method_7904(class_1792 item) { return method_7905(item, 0.0F) > 0.0F; }
    public float method_7905(class_1792 item, float tickDelta) { int[] entry = entries.get(item); if (entry == null) return 0.0F; float total = entry[1] - entry[0], left = entry[1] - (tick + tickDelta); return Math.max(0.0F, Math.min(1.0F, left / total)); }
    public void method_7906(class_1792 item, int duration) { entries.put(item, new int[] {tick, tick + duration}); }
    private final java.util.Map<class_1792, int[]> entries = new java.util.HashMap<>();
    private int tick;
    /**
     * This is package-private here, while Minecraft's update is public and runs on each player
     * tick.
     */
    void update() { tick++; entries.values().removeIf(entry -> entry[1] <= tick); }
}

// Stand-in for Minecraft 1.21 Block (class_2248): only what the desert mod calls.
package net.minecraft;

public class class_2248 extends class_4970 implements class_1935 {
    public float method_23349() { return 1.0F; }
    public void method_33614(class_1937 p0, class_1657 p1, class_2338 p2, class_2680 p3) {  }
    public class_2680 method_34725(class_2680 state) { class_2680 s = this.method_9564(); for (class_2769<?> p : state.method_26204().method_9595().method_11659()) if (s.method_28498(p)) s = copyProperty(state, s, p); return s; }
    public void method_41420(class_3218 p0, class_2338 p1, class_1799 p2, class_6017 p3) {  }
    public void method_9496(class_2680 p0, class_1937 p1, class_2338 p2, class_5819 p3) {  }
    public static boolean method_9501(class_265 shape, class_2350 side) { return class_259.isFaceFull(shape, side); }
    public void method_9504(class_2680 p0, class_1937 p1, class_2338 p2, class_1959.class_1963 p3) {  }
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { }
    public String method_9539() { class_2960 id = class_7923.field_41175 == null ? null : class_7923.field_41175.method_10221(this); return id == null ? "block.minecraft.air" : "block." + id.method_12836() + "." + id.method_12832().replace('/', '.'); }
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) { return class_259.method_1081(x1 / 16.0, y1 / 16.0, z1 / 16.0, x2 / 16.0, y2 / 16.0, z2 / 16.0); }
    /**
     * Minecraft passes the fall to the entity's fall-damage handling here; this empty stub deals
     * none.
     */
    public void method_9554(class_1937 p0, class_2680 p1, class_2338 p2, class_1297 p3, float p4) {  }
    public void method_9556(class_1937 p0, class_1657 p1, class_2338 p2, class_2680 p3, class_2586 p4, class_1799 p5) {  }
    public class_2680 method_9564() { return defaultState; }
    public void method_9567(class_1937 p0, class_2338 p1, class_2680 p2, class_1309 p3, class_1799 p4) {  }
    public class_1799 method_9574(class_4538 world, class_2338 pos, class_2680 state) { return new class_1799(this); }
    /**
     * Minecraft also angers piglins at guarded blocks and emits a block-destroy game event, and
     * its particle hook spawns break particles; here only the empty hook runs.
     */
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) { this.method_33614(world, player, pos, state); return state; }
    /**
     * Minecraft also honours the doTileDrops game rule and gives the item a pickup delay; this
     * stub does neither.
     */
    public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) { if (world.field_9236 || stack == null || stack.method_7960()) return; class_5819 r = world.field_9229; double dx = r == null ? 0 : r.method_43058() * 0.5 - 0.25, dy = r == null ? 0 : r.method_43058() * 0.5 - 0.25, dz = r == null ? 0 : r.method_43058() * 0.5 - 0.25; world.method_8649(new class_1542(world, pos.method_10263() + 0.5 + dx, pos.method_10264() + 0.5 + dy - 0.125, pos.method_10260() + 0.5 + dz, stack)); }
    // the stacks of the state's loot table dropped at pos, then the block's own drops (experience)
    public static void method_9511(class_2680 state, class_1937 world, class_2338 pos, class_2586 blockEntity, class_1297 entity, class_1799 tool) { if (!(world instanceof class_3218 serverWorld)) return; class_8567.class_8568 builder = new class_8567.class_8568(serverWorld).method_51874(class_181.field_24424, class_243.method_24953(pos)).method_51874(class_181.field_1229, tool).method_51877(class_181.field_1226, entity).method_51877(class_181.field_1228, blockEntity); for (class_1799 stack : state.method_26189(builder)) method_9577(world, pos, stack); state.method_26204().method_9565(state, serverWorld, pos, tool, true); }
    public void method_9590(class_2680 state) { this.defaultState = state; }
    public void method_9591(class_1937 p0, class_2338 p1, class_2680 p2, class_1297 p3) {  }
    public class_2689<class_2248, class_2680> method_9595() { return stateManager; }
    public class_2680 method_9605(class_1750 ctx) { return this.method_9564(); }
    private final class_2689<class_2248, class_2680> stateManager;
    private class_2680 defaultState;
    public class_2248(class_4970.class_2251 settings) { super(settings); class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this); this.method_9515(builder); this.stateManager = builder.build(class_2680::new); this.method_9590(this.stateManager.method_11662().get(0)); }
    @Override public String toString() { class_2960 id = class_7923.field_41175 == null ? null : class_7923.field_41175.method_10221(this); return "Block{" + (id == null ? "?" : id.toString()) + "}"; }
    private static <T extends Comparable<T>> class_2680 copyProperty(class_2680 from, class_2680 to, class_2769<T> property) { return to.method_11657(property, from.method_11654(property)); }
    /**
     * Minecraft also rejects pumpkins, carved pumpkins, jack o'lanterns, melons and shulker boxes;
     * this stub checks only leaves and barriers.
     */
    static boolean cannotConnect(class_2680 state) { return state.method_26204() instanceof class_2397 || state.method_27852(class_2246.field_10499); }
    class_3610 waterloggedFluid(class_2680 state) { return state.method_11654(class_2741.field_12508) ? class_3612.field_15910.method_15785() : class_3612.field_15906.method_15785(); }
}

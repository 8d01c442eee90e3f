// Stand-in for Minecraft 1.21 AbstractBlock (class_4970): only what the desert mod calls.
package net.minecraft;

public abstract class class_4970 {
    public class_265 method_26159(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return settings.collidable ? state.method_26194(world, pos, context) : class_259.method_1073(); }
    public float method_32913() { return 0.25F; }
    public float method_37247() { return 0.2F; }
    protected com.mojang.serialization.MapCodec<? extends class_2248> method_53969() { return method_54094(class_2248::new); }
    public static <B extends class_2248> com.mojang.serialization.MapCodec<B> method_54094(java.util.function.Function<class_4970.class_2251, B> factory) { return com.mojang.serialization.MapCodec.unit(() -> factory.apply(new class_4970.class_2251())); }
    public class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) { return class_9062.field_47731; }
    public class_1269 method_55766(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_3965 hit) { return class_1269.field_5811; }
    public class_1792 method_8389() { if (cachedItem == null && class_7923.field_41178 != null) for (class_1792 item : class_7923.field_41178) if (item instanceof class_1747 blockItem && blockItem.method_7711() == this) { cachedItem = item; break; } return cachedItem != null ? cachedItem : class_1802.field_8162; }
    public boolean method_9498(class_2680 p0) { return false; }
    /**
     * Empty here, unlike Minecraft, where a random tick runs the block's scheduled tick, so a
     * block that overrides only method_9588 gets nothing from random ticks.
     */
    public void method_9514(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {  }
    /**
     * Ignores type, so water pathing gets the land answer, unlike Minecraft, which checks for
     * water fluid in that case.
     */
    public boolean method_9516(class_2680 state, class_10 type) { return !state.method_26234(null, class_2338.field_10980); }
    public boolean method_9522(class_2680 p0, class_2680 p1, class_2350 p2) { return false; }
    public boolean method_9526(class_2680 p0) { return false; }
    public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1077(); }
    /**
     * Empty here, unlike Minecraft, which removes the block entity when the state is replaced by a
     * different block.
     */
    public void method_9536(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {  }
    public boolean method_9542(class_2680 state) { return settings.randomTicks; }
    public class_3610 method_9545(class_2680 state) { return class_3612.field_15906.method_15785(); }
    public void method_9548(class_2680 p0, class_1937 p1, class_2338 p2, class_1297 p3) {  }
    public class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return settings.collidable ? state.method_26218(world, pos) : class_259.method_1073(); }
    public boolean method_9558(class_2680 state, class_4538 world, class_2338 pos) { return true; }
    public class_2680 method_9559(class_2680 state, class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return state; }
    // the block's loot table, <namespace>:blocks/<path> (none for a block that drops nothing, another's for one that drops like it), from the loaded data
    public java.util.List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) { if (settings.dropsNothing) return new java.util.ArrayList<>(); class_2960 id = class_7923.field_41175.method_10221(settings.dropsLike != null ? settings.dropsLike : (class_2248) this); class_8567 parameters = builder.method_51874(class_181.field_1224, state).method_51875(class_173.field_1172); net.minecraft.server.MinecraftServer server = parameters.world.method_8503(); return (server != null ? server.method_58576() : new class_9383.class_9385()).method_58295(class_5321.method_29179(class_7924.field_50079, id.method_45138("blocks/"))).method_51878(parameters); }
    public void method_9565(class_2680 p0, class_3218 p1, class_2338 p2, class_1799 p3, boolean p4) {  }
    public class_265 method_9571(class_2680 state, class_1922 world, class_2338 pos) { return state.method_26218(world, pos); }
    public int method_9572(class_2680 p0, class_1937 p1, class_2338 p2) { return 0; }
    public float method_9575(class_2680 state, class_1922 world, class_2338 pos) { return state.method_26234(world, pos) ? 0.2F : 1.0F; }
    public boolean method_9579(class_2680 state, class_1922 world, class_2338 pos) { return !class_259.isFullCube(state.method_26218(world, pos)) && state.method_26227().method_15769(); }
    public void method_9588(class_2680 p0, class_3218 p1, class_2338 p2, class_5819 p3) {  }
    public class_2464 method_9604(class_2680 state) { return class_2464.field_11458; }
    public void method_9606(class_2680 p0, class_1937 p1, class_2338 p2, class_1657 p3) {  }
    public void method_9612(class_2680 p0, class_1937 p1, class_2338 p2, class_2248 p3, class_2338 p4, boolean p5) {  }
    public void method_9615(class_2680 p0, class_1937 p1, class_2338 p2, class_2680 p3, boolean p4) {  }
    final class_4970.class_2251 settings;
    private class_1792 cachedItem;
    static final class_3726 ABSENT_CONTEXT = new class_3726() {};
    public class_4970(class_4970.class_2251 settings) { this.settings = settings; }

    public enum class_2250 {
        field_10655, field_10657;
    }

    public static class class_2251 {
        public class_2251() {}
        public class_4970.class_2251 method_16228(class_2248 source) { this.dropsLike = source; return this; }
        public class_4970.class_2251 method_22488() { this.opaque = false; return this; }
        public class_4970.class_2251 method_26249(class_4970.class_4973 predicate) { this.emissiveLighting = predicate; return this; }
        public class_4970.class_2251 method_29292() { this.toolRequired = true; return this; }
        public class_4970.class_2251 method_31710(class_3620 color) { this.mapColorProvider = state -> color; this.dyeColor = null; return this; }
        public class_4970.class_2251 method_36557(float hardness) { this.hardness = hardness; return this; }
        public class_4970.class_2251 method_36558(float resistance) { this.resistance = Math.max(0.0F, resistance); return this; }
        public class_4970.class_2251 method_42327() { this.dropsNothing = true; return this; }
        public class_4970.class_2251 method_49229(class_4970.class_2250 offsetType) { this.offsetType = offsetType; return this; }
        public class_4970.class_2251 method_50012(class_3619 pistonBehavior) { this.pistonBehavior = pistonBehavior; return this; }
        public class_4970.class_2251 method_50013() { this.burnable = true; return this; }
        public class_4970.class_2251 method_51371() { this.replaceable = true; return this; }
        /**
         * Keeps the dye and clears the map color provider, unlike Minecraft, which sets the
         * provider to the dye's map color.
         */
        public class_4970.class_2251 method_51517(class_1767 color) { this.dyeColor = color; this.mapColorProvider = null; return this; }
        public class_4970.class_2251 method_9618() { return this.method_9632(0.0F); }
        public class_4970.class_2251 method_9624() { this.dynamicBounds = true; return this; }
        public class_4970.class_2251 method_9626(class_2498 soundGroup) { this.soundGroup = soundGroup; return this; }
        public class_4970.class_2251 method_9629(float hardness, float resistance) { return this.method_36557(hardness).method_36558(resistance); }
        public static class_4970.class_2251 method_9630(class_4970 block) { class_4970.class_2251 o = block.settings, s = new class_4970.class_2251(); s.mapColorProvider = o.mapColorProvider; s.dyeColor = o.dyeColor; s.collidable = o.collidable; s.opaque = o.opaque; s.randomTicks = o.randomTicks; s.dynamicBounds = o.dynamicBounds; s.toolRequired = o.toolRequired; s.burnable = o.burnable; s.replaceable = o.replaceable; s.isAir = o.isAir; s.liquid = o.liquid; s.hardness = o.hardness; s.resistance = o.resistance; s.soundGroup = o.soundGroup; s.luminance = o.luminance; s.emissiveLighting = o.emissiveLighting; s.pistonBehavior = o.pistonBehavior; s.offsetType = o.offsetType; return s; }
        public class_4970.class_2251 method_9631(java.util.function.ToIntFunction<class_2680> luminance) { this.luminance = luminance; return this; }
        public class_4970.class_2251 method_9632(float strength) { return this.method_9629(strength, strength); }
        public class_4970.class_2251 method_9634() { this.collidable = false; this.opaque = false; return this; }
        public class_4970.class_2251 method_9640() { this.randomTicks = true; return this; }
        java.util.function.Function<class_2680, class_3620> mapColorProvider = state -> class_3620.field_16008;
        class_1767 dyeColor;
        boolean collidable = true, opaque = true, randomTicks, dynamicBounds, toolRequired, burnable, replaceable, isAir, liquid, dropsNothing;
        float hardness, resistance;
        /**
         * Null by default, unlike Minecraft, whose settings start with the stone sound group.
         */
        class_2498 soundGroup;
        java.util.function.ToIntFunction<class_2680> luminance = state -> 0;
        class_4970.class_4973 emissiveLighting = (state, world, pos) -> false;
        /**
         * Null by default, unlike Minecraft's normal piston behavior.
         */
        class_3619 pistonBehavior;
        class_4970.class_2250 offsetType;
        class_2248 dropsLike;
    }

    public static abstract class class_4971 extends class_2688<class_2248, class_2680> {
        public boolean method_26164(class_6862<class_2248> tag) { class_6880<class_2248> entry = method_41520(); return entry != null && entry.method_40220(tag); }
        public void method_26181(class_1937 world, class_2338 pos, class_2248 sourceBlock, class_2338 sourcePos, boolean notify) { owner.method_9612(asBlockState(), world, pos, sourceBlock, sourcePos, notify); }
        public boolean method_26184(class_4538 world, class_2338 pos) { return owner.method_9558(asBlockState(), world, pos); }
        public java.util.List<class_1799> method_26189(class_8567.class_8568 builder) { return owner.method_9560(asBlockState(), builder); }
        public class_2680 method_26191(class_2350 direction, class_2680 neighborState, class_1936 world, class_2338 pos, class_2338 neighborPos) { return owner.method_9559(asBlockState(), direction, neighborState, world, pos, neighborPos); }
        public class_265 method_26194(class_1922 world, class_2338 pos, class_3726 context) { return owner.method_9549(asBlockState(), world, pos, context); }
        public void method_26199(class_3218 world, class_2338 pos, class_5819 random) { owner.method_9514(asBlockState(), world, pos, random); }
        public class_2248 method_26204() { return owner; }
        public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) { return class_2248.method_9501(method_26220(world, pos), direction); }
        public boolean method_26208(class_1922 world, class_2338 pos) { return owner.settings.emissiveLighting.test(asBlockState(), world, pos); }
        public int method_26213() { return owner.settings.luminance.applyAsInt(asBlockState()); }
        public float method_26214(class_1922 world, class_2338 pos) { return owner.settings.hardness; }
        public boolean method_26215() { return owner.settings.isAir; }
        public boolean method_26216(class_1922 world, class_2338 pos) { return owner.settings.opaque && class_259.isFullCube(owner.method_9571(asBlockState(), world, pos)); }
        public class_265 method_26218(class_1922 world, class_2338 pos) { return owner.method_9530(asBlockState(), world, pos, class_4970.ABSENT_CONTEXT); }
        public class_265 method_26220(class_1922 world, class_2338 pos) { return owner.method_9549(asBlockState(), world, pos, class_4970.ABSENT_CONTEXT); }
        public class_3610 method_26227() { return owner.method_9545(asBlockState()); }
        public boolean method_26229() { return owner.method_9542(asBlockState()); }
        public boolean method_26234(class_1922 world, class_2338 pos) { return class_259.isFullCube(method_26220(world, pos)); }
        public boolean method_27852(class_2248 block) { return owner == block; }
        public boolean method_31709() { return owner instanceof class_2343; }
        public class_6880<class_2248> method_41520() { return class_7923.field_41175 == null ? null : class_7923.field_41175.method_47983(owner); }
        public boolean method_45474() { return owner.settings.replaceable; }
        public boolean method_51176() { return owner.settings.liquid; }
        protected class_4971(class_2248 block, java.util.Map<class_2769<?>, Comparable<?>> entries) { super(block, entries); }
        private class_2680 asBlockState() { return (class_2680) this; }
    }

    public interface class_4973 {
        boolean test(class_2680 state, class_1922 world, class_2338 pos);
    }
}

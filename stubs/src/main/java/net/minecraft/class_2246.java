// Stand-in for Minecraft 1.21 Blocks (class_2246): only what the desert mod calls.
package net.minecraft;

public class class_2246 {
    public class_2246() {}
    public static class_2248 field_10002;
    public static class_2248 field_10007;
    public static class_2248 field_10029;
    public static class_2248 field_10033;
    public static class_2248 field_10036;
    public static class_2248 field_10060;
    public static class_2248 field_10092;
    public static class_2248 field_10102;
    public static class_2248 field_10119;
    public static class_2248 field_10124;
    public static class_2248 field_10142;
    public static class_2248 field_10157;
    public static class_2248 field_10161;
    public static class_2248 field_10164;
    public static class_2248 field_10194;
    public static class_2248 field_10201;
    public static class_2248 field_10205;
    public static class_2248 field_10213;
    public static class_2248 field_10219;
    public static class_2248 field_10227;
    public static class_2248 field_10243;
    public static class_2248 field_10253;
    public static class_2248 field_10255;
    public static class_2248 field_10258;
    public static class_2248 field_10271;
    public static class_2248 field_10272;
    public static class_2248 field_10292;
    /**
     * Ice here has no 0.98 slipperiness as in Minecraft, so it is no more slippery than stone.
     */
    public static class_2248 field_10295;
    /**
     * Torch is a plain block here with only light 14 and no collision; Minecraft's torch class
     * also needs a supporting block to stay placed.
     */
    public static class_2248 field_10336;
    public static class_2248 field_10340;
    public static class_2248 field_10344;
    public static class_2248 field_10357;
    public static class_2248 field_10361;
    public static class_2248 field_10362;
    public static class_2248 field_10369;
    public static class_2248 field_10376;
    public static class_2248 field_10382;
    public static class_2248 field_10399;
    public static class_2248 field_10415;
    /**
     * Bubble column is a plain block here without Minecraft's drag property, so it neither pushes
     * nor pulls entities.
     */
    public static class_2248 field_10422;
    public static class_2248 field_10428;
    public static class_2248 field_10431;
    public static class_2248 field_10445;
    public static class_2248 field_10460;
    public static class_2248 field_10467;
    public static class_2248 field_10474;
    public static class_2248 field_10479;
    public static class_2248 field_10485;
    /**
     * This block is built but never registered, unlike every Minecraft Blocks field, so its
     * translation key falls back to block.minecraft.air.
     */
    public static class_2248 field_10490;
    public static class_2248 field_10499;
    public static class_2248 field_10503;
    public static class_2248 field_10515;
    public static class_2248 field_10519;
    public static class_2248 field_10524;
    public static class_2248 field_10534;
    public static class_2248 field_10540;
    public static class_2248 field_10543;
    public static class_2248 field_10555;
    public static class_2248 field_10562;
    public static class_2248 field_10563;
    public static class_2248 field_10566;
    public static class_2248 field_10572;
    public static class_2248 field_10593;
    public static class_2248 field_10620;
    public static class_2248 field_10630;
    public static class_2248 field_20422;
    public static class_2248 field_27097;
    public static class_2248 field_27115;
    public static class_2248 field_27159;
    public static class_2248 field_27161;
    public static class_2248 field_28049;
    public static class_2248 field_28681;
    public static class_2248 field_28888;
    public static class_2248 field_28893;
    public static class_2248 field_28894;
    public static class_2248 field_28897;
    public static class_2248 field_28898;
    public static class_2248 field_28903;
    public static class_2248 field_29031;
    /**
     * Light is fixed at 15 here; Minecraft's light block carries a level property and emits
     * whatever level it holds.
     */
    public static class_2248 field_31037;
    public static class_2248 field_37556;
    public static class_2248 field_37568;
    public static class_2248 field_37571;
    public static class_2248 field_37576;
    public static class_2248 field_42728;
    public static class_2248 field_9979;
    public static class_2248 field_9987;
    public static class_2248 field_9989;
    public static class_2248 field_9995;
    public static class_2248 field_10008;
    /**
     * When the block registry field is null the block is returned without being registered;
     * Minecraft always registers it in the block registry.
     */
    private static <T extends class_2248> T register(String id, T block) { return class_7923.field_41175 == null ? block : class_2378.method_10230(class_7923.field_41175, class_2960.method_60656(id), block); }
    private static class_4970.class_2251 settings() { return new class_4970.class_2251(); }
    private static class_4970.class_2251 airSettings() { class_4970.class_2251 s = new class_4970.class_2251().method_9634().method_51371().method_42327(); s.isAir = true; return s; }
    private static class_4970.class_2251 fluidSettings(int luminance) { class_4970.class_2251 s = new class_4970.class_2251().method_51371().method_9634().method_9632(100.0F).method_42327().method_50012(class_3619.field_15971).method_9631(state -> luminance); s.liquid = true; return s; }
    private static class_2248 airBlock(class_4970.class_2251 settings) { return new class_2248(settings) { public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_259.method_1073(); } public class_2464 method_9604(class_2680 state) { return class_2464.field_11455; } }; }
    /**
     * Only the property is added to the states; Minecraft's leveled cauldron also fills and
     * empties with buckets and bottles, which this block does not.
     */
    private static class_2248 leveledCauldron(class_4970.class_2251 settings) { return new class_2248(settings) { protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(class_2741.field_12513); } }; }
    /**
     * Minecraft's dead coral sets waterlogged from the fluid where it is placed and needs a sturdy
     * block below; this one is waterlogged by default and has neither check.
     */
    private static class_2248 deadCoral(class_4970.class_2251 settings) { class DeadCoralBlock extends class_2248 implements class_3737 { DeadCoralBlock(class_4970.class_2251 s) { super(s); this.method_9590(this.method_9564().method_11657(class_2741.field_12508, true)); } protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) { builder.method_11667(class_2741.field_12508); } public class_3610 method_9545(class_2680 state) { return waterloggedFluid(state); } public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) { return class_2248.method_9541(2.0, 0.0, 2.0, 14.0, 4.0, 14.0); } } return new DeadCoralBlock(settings); }
    static { field_10124 = register("air", airBlock(airSettings())); field_10340 = register("stone", new class_2248(settings().method_29292().method_9629(1.5F, 6.0F))); field_10474 = register("granite", new class_2248(settings().method_29292().method_9629(1.5F, 6.0F))); field_10219 = register("grass_block", new class_2248(settings().method_9640().method_9632(0.6F))); field_10566 = register("dirt", new class_2248(settings().method_9632(0.5F))); field_10253 = register("coarse_dirt", new class_2248(settings().method_9632(0.5F))); field_10445 = register("cobblestone", new class_2248(settings().method_29292().method_9629(2.0F, 6.0F))); field_10161 = register("oak_planks", new class_2248(settings().method_9629(2.0F, 3.0F).method_9626(class_2498.field_11547).method_50013())); field_9987 = register("bedrock", new class_2248(settings().method_9629(-1.0F, 3600000.0F).method_42327())); field_10382 = register("water", new class_2404(class_3612.field_15910, fluidSettings(0))); field_10422 = register("bubble_column", new class_2248(settings().method_51371().method_9634().method_42327())); field_10164 = register("lava", new class_2404(class_3612.field_15908, fluidSettings(15).method_9640())); field_10102 = register("sand", new class_2346(settings().method_9632(0.5F)) {}); field_10534 = register("red_sand", new class_2346(settings().method_9632(0.5F)) {}); field_10255 = register("gravel", new class_2346(settings().method_9632(0.6F)) {}); field_10431 = register("oak_log", new class_2465(settings().method_9632(2.0F).method_9626(class_2498.field_11547).method_50013())); field_10503 = register("oak_leaves", new class_2397(settings().method_9632(0.2F).method_9640().method_22488().method_50013().method_50012(class_3619.field_15971))); field_10258 = register("sponge", new class_2248(settings().method_9632(0.6F))); field_10562 = register("wet_sponge", new class_2248(settings().method_9632(0.6F))); field_10033 = register("glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_9979 = register("sandstone", new class_2248(settings().method_29292().method_9632(0.8F))); field_10292 = register("chiseled_sandstone", new class_2248(settings().method_29292().method_9632(0.8F))); field_10361 = register("cut_sandstone", new class_2248(settings().method_29292().method_9632(0.8F))); field_10479 = register("short_grass", new class_2526(settings().method_51371().method_9634().method_9618().method_49229(class_4970.class_2250.field_10655).method_50013().method_50012(class_3619.field_15971))); field_10428 = register("dead_bush", new class_2311(settings().method_51371().method_9634().method_9618().method_50013().method_50012(class_3619.field_15971))); field_10376 = register("seagrass", new class_2248(settings().method_51371().method_9634().method_9618().method_50012(class_3619.field_15971))); field_9995 = register("cornflower", new class_2261(settings().method_9634().method_9618().method_49229(class_4970.class_2250.field_10657).method_50012(class_3619.field_15971)) {}); field_10205 = register("gold_block", new class_2248(settings().method_29292().method_9629(3.0F, 6.0F))); field_10201 = register("diamond_block", new class_2248(settings().method_29292().method_9629(5.0F, 6.0F))); field_9989 = register("mossy_cobblestone", new class_2248(settings().method_29292().method_9629(2.0F, 6.0F))); field_10540 = register("obsidian", new class_2248(settings().method_29292().method_9629(50.0F, 1200.0F))); field_10336 = register("torch", new class_2248(settings().method_9634().method_9618().method_9631(state -> 14).method_50012(class_3619.field_15971))); field_10036 = register("fire", new class_2248(settings().method_51371().method_9634().method_9618().method_9631(state -> 15).method_50012(class_3619.field_15971))); field_10563 = register("oak_stairs", new class_2510(field_10161.method_9564(), class_4970.class_2251.method_9630(field_10161))); field_10362 = register("farmland", new class_2248(settings().method_9640().method_9632(0.6F))); field_10295 = register("ice", new class_2248(settings().method_9640().method_9632(0.5F).method_22488())); field_10029 = register("cactus", new class_2248(settings().method_9640().method_9632(0.4F).method_50012(class_3619.field_15971))); field_10460 = register("clay", new class_2248(settings().method_9632(0.6F))); field_10620 = register("oak_fence", new class_2354(settings().method_9629(2.0F, 3.0F).method_9626(class_2498.field_11547).method_50013())); field_10515 = register("netherrack", new class_2248(settings().method_29292().method_9632(0.4F))); field_10485 = register("enchanting_table", new class_2248(settings().method_29292().method_9631(state -> 7).method_9629(5.0F, 1200.0F))); field_10524 = register("redstone_lamp", new class_2453(settings().method_9631(state -> state.method_11654(class_2453.field_11413) ? 15 : 0).method_9632(0.3F))); field_10142 = register("sandstone_stairs", new class_2510(field_9979.method_9564(), class_4970.class_2251.method_9630(field_9979))); field_10002 = register("redstone_block", new class_2248(settings().method_29292().method_9629(5.0F, 6.0F))); field_10213 = register("nether_quartz_ore", new class_2248(settings().method_29292().method_9629(3.0F, 3.0F))); field_10499 = register("barrier", new class_2248(settings().method_9629(-1.0F, 3600000.8F).method_42327().method_22488())); field_10415 = register("terracotta", new class_2248(settings().method_29292().method_9629(1.25F, 4.2F))); field_10344 = register("red_sandstone", new class_2248(settings().method_29292().method_9632(0.8F))); field_10119 = register("oak_slab", new class_2482(settings().method_9629(2.0F, 3.0F).method_9626(class_2498.field_11547).method_50013())); field_10007 = register("sandstone_slab", new class_2482(settings().method_29292().method_9629(2.0F, 6.0F))); field_10467 = register("smooth_sandstone", new class_2248(settings().method_29292().method_9629(2.0F, 6.0F))); field_10194 = register("dirt_path", new class_2248(settings().method_9632(0.65F))); field_10092 = register("magma_block", new class_2248(settings().method_29292().method_9640().method_9632(0.5F).method_9631(state -> 3))); field_10369 = register("structure_void", new class_2248(settings().method_51371().method_9634().method_42327().method_50012(class_3619.field_15971))); field_10593 = register("cauldron", new class_2248(settings().method_29292().method_9632(2.0F).method_22488())); field_27097 = register("water_cauldron", leveledCauldron(class_4970.class_2251.method_9630(field_10593))); field_10630 = register("sandstone_wall", new class_2544(class_4970.class_2251.method_9630(field_9979))); field_10008 = register("moving_piston", new class_2248(settings().method_9632(-1.0F).method_9624().method_42327().method_22488().method_50012(class_3619.field_15972))); field_10227 = register("orange_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10271 = register("light_blue_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10157 = register("lime_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10555 = register("gray_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10399 = register("purple_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10060 = register("blue_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10357 = register("green_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_10272 = register("red_stained_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_20422 = register("beehive", new class_2248(settings().method_9632(0.6F).method_9626(class_2498.field_11547).method_50013())); field_27159 = register("amethyst_block", new class_2248(settings().method_9632(1.5F).method_29292().method_9626(class_2498.field_27197))); field_27161 = register("amethyst_cluster", new class_5542(7.0F, 3.0F, settings().method_22488().method_9632(1.5F).method_9631(state -> 5).method_50012(class_3619.field_15971))); field_27115 = register("tinted_glass", new class_2248(settings().method_9632(0.3F).method_22488())); field_28049 = register("dripstone_block", new class_2248(settings().method_29292().method_9629(1.5F, 1.0F))); field_28681 = register("moss_block", new class_2248(settings().method_9632(0.1F).method_50012(class_3619.field_15971))); field_28888 = register("deepslate", new class_2465(settings().method_29292().method_9629(3.0F, 6.0F))); field_29031 = register("cobbled_deepslate", new class_2248(settings().method_29292().method_9629(3.5F, 6.0F))); field_28893 = register("polished_deepslate_stairs", new class_2510(field_29031.method_9564(), class_4970.class_2251.method_9630(field_29031))); field_28894 = register("polished_deepslate_slab", new class_2482(class_4970.class_2251.method_9630(field_29031))); field_28897 = register("deepslate_tile_stairs", new class_2510(field_29031.method_9564(), class_4970.class_2251.method_9630(field_29031))); field_28898 = register("deepslate_tile_slab", new class_2482(class_4970.class_2251.method_9630(field_29031))); field_28903 = register("deepslate_brick_wall", new class_2544(class_4970.class_2251.method_9630(field_29031))); field_31037 = register("light", new class_2248(settings().method_51371().method_9629(-1.0F, 3600000.8F).method_42327().method_22488().method_9634().method_9631(state -> 15))); field_37556 = register("packed_mud", new class_2248(settings().method_9629(1.0F, 3.0F))); field_37568 = register("sculk", new class_2248(settings().method_9632(0.2F))); field_37571 = register("sculk_shrieker", new class_2248(settings().method_9632(3.0F))); field_37576 = register("mud", new class_2248(settings().method_9632(0.5F))); field_42728 = register("suspicious_sand", new class_8170(field_10102, class_3417.field_43156, class_3417.field_43158, settings().method_9632(0.25F).method_50012(class_3619.field_15971))); field_10572 = register("dead_brain_coral", deadCoral(settings().method_29292().method_9634().method_9618())); field_10543 = register("cave_air", airBlock(airSettings())); field_10243 = register("void_air", airBlock(airSettings())); field_10519 = register("stripped_oak_log", new class_2465(settings().method_9632(2.0F).method_9626(class_2498.field_11547).method_50013())); field_10490 = new class_2248(settings()); }
    static class_2248 field_10214 = register("tall_grass", new class_2320(settings().method_51371().method_9634().method_9618().method_50013()));
    static { for (String id : new String[] {"glowstone", "cave_vines", "glow_lichen", "honey_block", "sea_lantern", "lantern", "weeping_vines", "coal_block", "red_mushroom_block", "brown_mushroom_block", "hanging_roots", "bone_block", "packed_ice", "blue_ice", "snow", "vine", "rooted_dirt", "prismarine", "dead_horn_coral_block", "waxed_copper_block", "iron_bars", "iron_block", "chiseled_quartz_block", "emerald_block", "green_carpet", "coal_ore"}) register(id, new class_2248(settings())); }
    public static class_2248 field_10200 = register("dispenser", new class_2315(settings().method_29292().method_9632(3.5F)));
}

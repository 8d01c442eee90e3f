// Stand-in for Minecraft 1.21 Items (class_1802): only what the desert mod calls.
package net.minecraft;

/**
 * Each item registered here under an id equal to its field name, as field_28410 below, gets that
 * literal id. Vanilla Items instead registers each item under its plain item name.
 */
public class class_1802 {
    public class_1802() {}
    public static final class_1792 field_16539 = block("lantern");
    public static final class_1792 field_17523 = block("vine");
    public static final class_1792 field_20404 = block("prismarine");
    public static final class_1792 field_21086 = block("honey_block");
    public static final class_1792 field_21992 = block("weeping_vines");
    public static final class_1792 field_27039 = block("waxed_copper_block");
    public static final class_1792 field_27063 = register("amethyst_shard", new class_1792.class_1793());
    public static final class_1792 field_27069 = block("amethyst_cluster");
    public static final class_1792 field_28409 = block("glow_lichen");
    public static final class_1792 field_28410 = register("field_28410", new class_1792.class_1793());
    public static final class_1792 field_28655 = block("rooted_dirt");
    public static final class_1792 field_28656 = block("hanging_roots");
    public static final class_1792 field_28659 = class_2378.method_10230(class_7923.field_41178, class_2960.method_60656("glow_berries"), new class_1747(class_7923.field_41175.method_10223(class_2960.method_60656("cave_vines")), new class_1792.class_1793()));
    public static final class_1792 field_37538 = block("sculk_shrieker");
    public static final class_1792 field_38746 = register("field_38746", new class_1792.class_1793());
    public static final class_1792 field_42696 = block("pink_petals");
    public static final class_1792 field_8055 = block("lapis_block");
    public static final class_1792 field_8071 = register("field_8071", new class_1792.class_1793());
    public static final class_1792 field_8076 = block("iron_bars");
    public static final class_1792 field_8081 = block("packed_ice");
    public static final class_1792 field_8084 = block("chiseled_quartz_block");
    public static final class_1792 field_8102 = register("bow", new class_1792.class_1793().method_7895(384));
    public static final class_1792 field_8868 = register("shears", new class_1792.class_1793().method_7895(238));
    public static final class_1792 field_8155 = register("quartz", new class_1792.class_1793());
    public static final class_1792 field_8162 = block("air");
    public static final class_1792 field_8178 = block("blue_ice");
    public static final class_1792 field_8200 = block("red_sand");
    public static final class_1792 field_8230 = block("redstone_lamp");
    public static final class_1792 field_8242 = block("bone_block");
    public static final class_1792 field_8264 = register("red_dye", new class_1792.class_1793());
    public static final class_1792 field_8305 = block("sea_lantern");
    public static final class_1792 field_8313 = register("chainmail_boots", new class_1792.class_1793().method_7895(195));
    public static final class_1792 field_8324 = register("bone_meal", new class_1792.class_1793());
    public static final class_1792 field_8370 = register("leather_boots", new class_1792.class_1793().method_7895(65));
    public static final class_1792 field_8371 = register("iron_sword", new class_1792.class_1793().method_7895(250));
    public static final class_1792 field_8407 = register("paper", new class_1792.class_1793());
    public static final class_1792 field_8434 = register("field_8434", new class_1792.class_1793());
    public static final class_1792 field_8446 = register("white_dye", new class_1792.class_1793());
    public static final class_1792 field_8449 = register("field_8449", new class_1792.class_1793());
    /**
     * Apart from a few stack sizes, durabilities and one rarity, items here get bare settings. So
     * golden_apple, spider_eye and glow_berries carry no food component, unlike vanilla.
     */
    public static final class_1792 field_8463 = register("golden_apple", new class_1792.class_1793());
    public static final class_1792 field_8469 = register("glass_bottle", new class_1792.class_1793());
    public static final class_1792 field_8492 = register("orange_dye", new class_1792.class_1793());
    public static final class_1792 field_8494 = block("gold_block");
    public static final class_1792 field_8506 = block("brown_mushroom_block");
    public static final class_1792 field_8528 = register("field_8528", new class_1792.class_1793());
    public static final class_1792 field_8529 = register("field_8529", new class_1792.class_1793());
    public static final class_1792 field_8554 = block("wet_sponge");
    public static final class_1792 field_8598 = register("enchanted_book", new class_1792.class_1793().method_7889(1).method_7894(class_1814.field_8907));
    public static final class_1792 field_8600 = register("stick", new class_1792.class_1793());
    public static final class_1792 field_8626 = block("tnt");
    public static final class_1792 field_8634 = register("ender_pearl", new class_1792.class_1793().method_7889(16));
    public static final class_1792 field_8635 = register("field_8635", new class_1792.class_1793());
    public static final class_1792 field_8664 = block("green_carpet");
    public static final class_1792 field_8680 = register("spider_eye", new class_1792.class_1793());
    public static final class_1792 field_8682 = block("red_mushroom_block");
    public static final class_1792 field_8698 = block("dead_horn_coral_block");
    public static final class_1792 field_8699 = register("field_8699", new class_1792.class_1793());
    public static final class_1792 field_8733 = block("emerald_block");
    public static final class_1792 field_8749 = block("snow");
    public static final class_1792 field_8759 = register("field_8759", new class_1792.class_1793());
    public static final class_1792 field_8773 = block("iron_block");
    public static final class_1792 field_8776 = register("field_8776", new class_1792.class_1793());
    public static final class_1792 field_8777 = register("field_8777", new class_1792.class_1793());
    public static final class_1792 field_8786 = block("cobweb");
    public static final class_1792 field_8793 = block("redstone_block");
    public static final class_1792 field_8797 = block("coal_block");
    public static final class_1792 field_8801 = block("glowstone");
    public static final class_1792 field_8858 = block("sand");
    public static final class_1792 field_8477 = register("diamond", new class_1792.class_1793());
    // vanilla items that the data names (#c:brushes, desert:misc/bonus_gold), held by id
    static { register("brush", new class_1792.class_1793()); register("golden_helmet", new class_1792.class_1793().method_7895(77)); register("golden_chestplate", new class_1792.class_1793().method_7895(112)); register("golden_leggings", new class_1792.class_1793().method_7895(105)); register("golden_boots", new class_1792.class_1793().method_7895(91)); register("golden_sword", new class_1792.class_1793().method_7895(32)); }
    private static class_1792 register(String id, class_1792.class_1793 settings) { return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(settings)); }
    /**
     * An id with no block registered yet gives a plain item, where vanilla Items always makes a
     * block item. The result therefore depends on whether the block registry was filled first.
     */
    private static class_1792 block(String id) { class_2248 block = class_7923.field_41175.method_17966(class_2960.method_60656(id)).orElse(null); return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), block != null ? new class_1747(block, new class_1792.class_1793()) : new class_1792(new class_1792.class_1793())); }
}

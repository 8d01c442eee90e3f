// Stand-in for Minecraft 1.21 BlockTags (class_3481): only what the desert mod calls.
package net.minecraft;

public class class_3481 {
    public class_3481() {}
    public static final class_6862<class_2248> field_15459 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("stairs"));
    public static final class_6862<class_2248> field_15466 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("sand"));
    public static final class_6862<class_2248> field_15469 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("slabs"));
    public static final class_6862<class_2248> field_15471 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("planks"));
    public static final class_6862<class_2248> field_15475 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("logs"));
    public static final class_6862<class_2248> field_15503 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("leaves"));
    public static final class_6862<class_2248> field_15504 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("walls"));
    public static final class_6862<class_2248> field_16584 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("fences"));
    public static final class_6862<class_2248> field_17753 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("dragon_immune"));
    public static final class_6862<class_2248> field_17754 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("wither_immune"));
    public static final class_6862<class_2248> field_20339 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("flowers"));
    public static final class_6862<class_2248> field_21952 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("fire"));
    public static final class_6862<class_2248> field_21953 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("nylium"));
    public static final class_6862<class_2248> field_23062 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("gold_ores"));
    public static final class_6862<class_2248> field_25806 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("base_stone_overworld"));
    public static final class_6862<class_2248> field_28988 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("iron_ores"));
    public static final class_6862<class_2248> field_28989 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("diamond_ores"));
    public static final class_6862<class_2248> field_28990 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("redstone_ores"));
    public static final class_6862<class_2248> field_28991 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("lapis_ores"));
    public static final class_6862<class_2248> field_29193 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("coal_ores"));
    public static final class_6862<class_2248> field_29195 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("copper_ores"));
    public static final class_6862<class_2248> field_29822 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("dirt"));
    public static final class_6862<class_2248> field_33713 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/axe"));
    public static final class_6862<class_2248> field_33714 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/hoe"));
    public static final class_6862<class_2248> field_33715 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/pickaxe"));
    public static final class_6862<class_2248> field_33716 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("mineable/shovel"));
    public static final class_6862<class_2248> field_36265 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("terracotta"));
    public static final class_6862<class_2248> field_38832 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("overworld_carver_replaceables"));
    public static final class_6862<class_2248> field_44470 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("replaceable_by_trees"));
    public static final class_6862<class_2248> field_44471 = class_6862.method_40092(class_7924.field_41254, class_2960.method_60656("replaceable"));
}

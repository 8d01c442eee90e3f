// Stand-in for Minecraft 1.21 Models (class_4943): only what the desert mod calls.
package net.minecraft;

import java.util.Optional;

public class class_4943 {
    public class_4943() {}
    public static final class_4942 field_22909 = block("slab", "", class_4945.field_23014, class_4945.field_23015, class_4945.field_23018);
    public static final class_4942 field_22910 = block("slab_top", "_top", class_4945.field_23014, class_4945.field_23015, class_4945.field_23018);
    public static final class_4942 field_22912 = block("stairs", "", class_4945.field_23014, class_4945.field_23015, class_4945.field_23018);
    public static final class_4942 field_22913 = block("inner_stairs", "_inner", class_4945.field_23014, class_4945.field_23015, class_4945.field_23018);
    public static final class_4942 field_22914 = block("outer_stairs", "_outer", class_4945.field_23014, class_4945.field_23015, class_4945.field_23018);
    public static final class_4942 field_22938 = new class_4942(Optional.of(class_2960.method_60656("item/generated")), Optional.empty(), class_4945.field_23006);
    public static final class_4942 field_22951 = block("template_glass_pane_noside", "_noside", class_4945.PANE);
    public static final class_4942 field_22952 = block("template_glass_pane_noside_alt", "_noside_alt", class_4945.PANE);
    public static final class_4942 field_22953 = block("template_glass_pane_post", "_post", class_4945.PANE, class_4945.EDGE);
    public static final class_4942 field_22954 = block("template_glass_pane_side", "_side", class_4945.PANE, class_4945.EDGE);
    public static final class_4942 field_22955 = block("template_glass_pane_side_alt", "_side_alt", class_4945.PANE, class_4945.EDGE);
    public static final class_4942 field_22988 = block("fence_post", "_post", class_4945.TEXTURE);
    public static final class_4942 field_22989 = block("fence_side", "_side", class_4945.TEXTURE);
    public static final class_4942 field_22990 = block("fence_inventory", "_inventory", class_4945.TEXTURE);
    public static final class_4942 field_22991 = block("template_wall_post", "_post", class_4945.WALL);
    public static final class_4942 field_22992 = block("template_wall_side", "_side", class_4945.WALL);
    public static final class_4942 field_22993 = block("template_wall_side_tall", "_side_tall", class_4945.WALL);
    public static final class_4942 field_22994 = block("wall_inventory", "_inventory", class_4945.WALL);
    static final class_4942 CUBE_ALL = block("cube_all", "", class_4945.ALL);
    /** a model whose parent is minecraft:block/<parent>, written at the block's id plus the variant suffix */
    private static class_4942 block(String parent, String variant, class_4945... requiredTextureKeys) { return new class_4942(Optional.of(class_2960.method_60656("block/" + parent)), variant.isEmpty() ? Optional.empty() : Optional.of(variant), requiredTextureKeys); }
}

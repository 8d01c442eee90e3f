// Stand-in for Minecraft 1.21 ItemGroups (class_7706): only what the desert mod calls.
package net.minecraft;

public class class_7706 {
    public class_7706() {}
    public static final class_5321<class_1761> field_40195 = of("building_blocks");
    public static final class_5321<class_1761> field_40197 = of("functional_blocks");
    public static final class_5321<class_1761> field_40198 = of("redstone_blocks");
    public static final class_5321<class_1761> field_40200 = of("search");
    public static final class_5321<class_1761> field_40743 = of("natural_blocks");
    public static final class_5321<class_1761> field_41062 = of("ingredients");
    public static final class_5321<class_1761> field_41060 = of("tools");
    public static final class_5321<class_1761> field_40202 = of("combat");
    public static final class_5321<class_1761> field_41061 = of("food_and_drinks");
    private static class_5321<class_1761> of(String id) { return class_5321.method_29179(class_5321.<class_1761>method_29180(class_2960.method_60656("item_group")), class_2960.method_60656(id)); }
}

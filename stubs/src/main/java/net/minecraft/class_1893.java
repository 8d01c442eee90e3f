// Stand-in for Minecraft 1.21 Enchantments (class_1893): only what the desert mod calls.
package net.minecraft;

public class class_1893 {
    public class_1893() {}
    public static final class_5321<class_1887> field_9099 = of("silk_touch");
    public static final class_5321<class_1887> field_9101 = of("mending");
    public static final class_5321<class_1887> field_9112 = of("bane_of_arthropods");
    public static final class_5321<class_1887> field_9115 = of("sweeping_edge");
    public static final class_5321<class_1887> field_9118 = of("sharpness");
    public static final class_5321<class_1887> field_9119 = of("unbreaking");
    public static final class_5321<class_1887> field_9121 = of("knockback");
    public static final class_5321<class_1887> field_9123 = of("smite");
    public static final class_5321<class_1887> field_9124 = of("fire_aspect");
    public static final class_5321<class_1887> field_9130 = of("fortune");
    private static class_5321<class_1887> of(String id) { return class_5321.method_29179(class_7924.field_41265, class_2960.method_60656(id)); }
}

// Stand-in for Minecraft 1.21 ModelIds (class_4941): only what the desert mod calls.
package net.minecraft;

public class class_4941 {
    public class_4941() {}
    public static class_2960 method_25840(class_1792 item) { return class_7923.field_41178.method_10221(item).method_45138("item/"); }
    /** vanilla's getBlockSubModelId: <namespace>:block/<path><suffix> */
    static class_2960 blockModelId(class_2248 block, String suffix) { return class_7923.field_41175.method_10221(block).method_45134(path -> "block/" + path + suffix); }
}

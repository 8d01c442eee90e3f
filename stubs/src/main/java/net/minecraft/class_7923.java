// Stand-in for Minecraft 1.21 Registries (class_7923): only what the desert mod calls.
package net.minecraft;

public class class_7923 {
    public class_7923() {}
    public static class_2378<class_1291> field_41174;
    public static class_7922<class_2248> field_41175;
    public static class_7922<class_1299<?>> field_41177;
    public static class_7922<class_1792> field_41178;
    public static class_2378<class_2396<?>> field_41180;
    public static class_2378<class_1320> field_41190;
}

// Stand-in for Minecraft 1.21 RegistryKeys (class_7924): only what the desert mod calls.
package net.minecraft;

public class class_7924 {
    public class_7924() {}
    public static class_5321<class_2378<class_1792>> field_41197;
    public static class_5321<class_2378<class_1291>> field_41208;
    public static class_5321<class_2378<class_1937>> field_41223;
    public static class_5321<class_2378<class_1959>> field_41236;
    public static class_5321<class_2378<class_2975<?, ?>>> field_41239;
    public static class_5321<class_2378<class_2248>> field_41254;
    public static class_5321<class_2378<class_1887>> field_41265;
    public static class_5321<class_2378<class_1299<?>>> field_41266;
    public static class_5321<class_2378<class_8110>> field_42534;
    public static class_5321<class_2378<class_52>> field_50079;
}

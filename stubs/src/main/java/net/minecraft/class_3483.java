// Stand-in for Minecraft 1.21 EntityTypeTags (class_3483): only what the desert mod calls.
package net.minecraft;

public class class_3483 {
    public class_3483() {}
    public static class_6862<class_1299<?>> field_46232;
}

// Stand-in for Minecraft 1.21 VariantSettings (class_4936): only what the desert mod calls.
package net.minecraft;

public class class_4936 {
    public class_4936() {}
    public static class_4938 field_22886;
    public static class_4938 field_22887;

    public enum class_4937 {
        field_22891, field_22892, field_22893;
    }
}

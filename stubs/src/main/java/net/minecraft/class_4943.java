// Stand-in for Minecraft 1.21 Models (class_4943): only what the desert mod calls.
package net.minecraft;

public class class_4943 {
    public class_4943() {}
    public static class_4942 field_22909;
    public static class_4942 field_22910;
    public static class_4942 field_22912;
    public static class_4942 field_22913;
    public static class_4942 field_22914;
    public static class_4942 field_22938;
    public static class_4942 field_22951;
    public static class_4942 field_22952;
    public static class_4942 field_22953;
    public static class_4942 field_22954;
    public static class_4942 field_22955;
    public static class_4942 field_22988;
    public static class_4942 field_22989;
    public static class_4942 field_22990;
    public static class_4942 field_22991;
    public static class_4942 field_22992;
    public static class_4942 field_22993;
    public static class_4942 field_22994;
}

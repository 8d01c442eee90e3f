// Stand-in for Minecraft 1.21 TextureKey (class_4945): only what the desert mod calls.
package net.minecraft;

public class class_4945 {
    public class_4945() {}
    public static class_4945 field_23006;
    public static class_4945 field_23014;
    public static class_4945 field_23015;
    public static class_4945 field_23018;
}

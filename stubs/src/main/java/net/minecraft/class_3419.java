// Stand-in for Minecraft 1.21 SoundCategory (class_3419): only what the desert mod calls.
package net.minecraft;

public class class_3419 {
    public class_3419() {}
    public static class_3419 field_15245;
    public static class_3419 field_15248;
    public static class_3419 field_15251;
    public static class_3419 field_15254;
    public static class_3419 field_15256;
}

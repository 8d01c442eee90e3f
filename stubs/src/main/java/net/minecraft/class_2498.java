// Stand-in for Minecraft 1.21 BlockSoundGroup (class_2498): only what the desert mod calls.
package net.minecraft;

public class class_2498 {
    public class_2498() {}
    public static class_2498 field_11547;
    public static class_2498 field_27197;
    public static class_2498 field_37639;
    public static class_2498 field_42766;
}

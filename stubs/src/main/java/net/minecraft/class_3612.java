// Stand-in for Minecraft 1.21 Fluids (class_3612): only what the desert mod calls.
package net.minecraft;

public class class_3612 {
    public class_3612() {}
    public static class_3611 field_15906;
    public static class_3609 field_15907;
    public static class_3609 field_15908;
    public static class_3609 field_15909;
    public static class_3609 field_15910;
}

// Stand-in for Minecraft 1.21 Fluids (class_3612): only what the desert mod calls.
package net.minecraft;

public class class_3612 {
    public class_3612() {}
    public static class_3611 field_15906 = new class_3611() { boolean isEmptyFluid() { return true; } };
    public static class_3609 field_15907 = new class_3609(false) {};
    public static class_3609 field_15908 = new class_3609(true) {};
    public static class_3609 field_15909 = new class_3621(false) {};
    public static class_3609 field_15910 = new class_3621(true) {};
}

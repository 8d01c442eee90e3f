// Stand-in for Minecraft 1.21 Properties (class_2741): only what the desert mod calls.
package net.minecraft;

public class class_2741 {
    public class_2741() {}
    public static class_2746 field_12484;
    public static class_2754<class_2771> field_12485;
    public static class_2746 field_12487;
    public static class_2746 field_12489;
    public static class_2746 field_12508;
    public static class_2758 field_12513;
    public static class_2753 field_12525;
    public static class_2746 field_12527;
    public static class_2746 field_12540;
}

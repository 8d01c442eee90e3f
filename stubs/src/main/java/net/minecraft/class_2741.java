// Stand-in for Minecraft 1.21 Properties (class_2741): only what the desert mod calls.
package net.minecraft;

public class class_2741 {
    public class_2741() {}
    /**
     * Unlike Minecraft's, these property fields are not final.
     */
    public static class_2746 field_12484 = class_2746.method_11825("powered");
    public static class_2754<class_2771> field_12485 = class_2754.method_11850("type", class_2771.class);
    public static class_2746 field_12487 = class_2746.method_11825("east");
    public static class_2746 field_12489 = class_2746.method_11825("north");
    public static class_2746 field_12508 = class_2746.method_11825("waterlogged");
    public static class_2758 field_12513 = class_2758.method_11867("level", 1, 3);
    public static class_2753 field_12525 = new class_2753("facing", java.util.List.of(class_2350.values()));
    public static class_2746 field_12527 = class_2746.method_11825("west");
    public static class_2746 field_12540 = class_2746.method_11825("south");
}

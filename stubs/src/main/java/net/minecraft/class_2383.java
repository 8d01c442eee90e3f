// Stand-in for Minecraft 1.21 HorizontalFacingBlock (class_2383): only what the desert mod calls.
package net.minecraft;

public abstract class class_2383 extends class_2248 {
    public static class_2753 field_11177 = new class_2753("facing", java.util.List.of(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
    public class_2383(class_4970.class_2251 settings) { super(settings); }
}

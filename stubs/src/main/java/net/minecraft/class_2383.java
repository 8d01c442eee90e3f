// Stand-in for Minecraft 1.21 HorizontalFacingBlock (class_2383): only what the desert mod calls.
package net.minecraft;

public abstract class class_2383 extends class_2248 {
    protected class_2383() {}
    public class_2383(class_4970.class_2251 settings) {}
    public static class_2753 field_11177;
}

// Stand-in for Minecraft 1.21 FacingBlock (class_2318): only what the desert mod calls.
package net.minecraft;

public abstract class class_2318 extends class_2248 {
    public static class_2753 field_10927 = class_2741.field_12525;
    public class_2318(class_4970.class_2251 settings) { super(settings); }
}

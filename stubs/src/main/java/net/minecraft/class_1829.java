// Stand-in for Minecraft 1.21 SwordItem (class_1829): only what the desert mod calls.
package net.minecraft;

public class class_1829 extends class_1831 {
    public class_1829(class_1832 toolMaterial, class_1792.class_1793 settings) { super(toolMaterial, settings); }
}

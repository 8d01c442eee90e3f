// Stand-in for Minecraft 1.21 ShearsItem (class_1820): only what the desert mod calls.
package net.minecraft;

public class class_1820 extends class_1792 {
    protected class_1820() {}
    public class_1820(class_1792.class_1793 settings) {}
}

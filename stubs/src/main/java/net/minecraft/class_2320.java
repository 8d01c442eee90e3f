// Stand-in for Minecraft 1.21 TallPlantBlock (class_2320): only what the desert mod calls.
package net.minecraft;

public class class_2320 extends class_2261 {
    protected class_2320() {}
    public class_2320(class_4970.class_2251 settings) {}
    public static class_2754<class_2756> field_10929;
}

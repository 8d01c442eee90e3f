// Stand-in for Minecraft 1.21 StonecuttingRecipeJsonBuilder (class_3981): only what the desert mod calls.
package net.minecraft;

public class class_3981 implements class_5797 {
    public class_3981() {}
    public static class_3981 method_17968(class_1856 p0, class_7800 p1, class_1935 p2) { return null; }
    public static class_3981 method_17969(class_1856 p0, class_7800 p1, class_1935 p2, int p3) { return null; }
    public class_3981 method_17970(String p0, class_175 p1) { return this; }
}

// Stand-in for Minecraft 1.21 ShapedRecipeJsonBuilder (class_2447): only what the desert mod calls.
package net.minecraft;

public class class_2447 implements class_5797 {
    public class_2447() {}
    public class_2447 method_10429(String p0, class_175 p1) { return this; }
    public class_2447 method_10434(Character p0, class_1935 p1) { return this; }
    public static class_2447 method_10436(class_7800 p0, class_1935 p1, int p2) { return null; }
    public class_2447 method_10439(String p0) { return this; }
}

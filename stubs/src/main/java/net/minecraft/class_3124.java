// Stand-in for Minecraft 1.21 OreFeatureConfig (class_3124): only what the desert mod calls.
package net.minecraft;

public class class_3124 {
    protected class_3124() {}
    public class_3124(java.util.List<class_3124.class_5876> targets, int size) {}
    public static class_3124.class_5876 method_33994(class_3825 p0, class_2680 p1) { return null; }

    public static class class_5876 {
        public class_5876() {}
    }
}

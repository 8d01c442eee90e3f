// Stand-in for Minecraft 1.21 UniformIntProvider (class_6019): only what the desert mod calls.
package net.minecraft;

public class class_6019 extends class_6017 {
    public static class_6019 method_35017(int min, int max) { return new class_6019(min, max); }
    private final int min;
    private final int max;
    private class_6019(int min, int max) { this.min = min; this.max = max; }
    public int method_35008(class_5819 random) { return min + random.method_43048(max - min + 1); }
}

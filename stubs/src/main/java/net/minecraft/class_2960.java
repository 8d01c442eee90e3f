// Stand-in for Minecraft 1.21 Identifier (class_2960): only what the desert mod calls.
package net.minecraft;

public class class_2960 {
    public class_2960() {}
    public class_2960(Object p0) {}
    public class_2960(Object p0, Object p1) {}
    public static class_2960 method_12829(String p0) { return null; }
    public String method_12832() { return null; }
    public String method_12836() { return null; }
    public class_2960 method_45134(java.util.function.UnaryOperator p0) { return null; }
    public class_2960 method_45136(String p0) { return null; }
    public class_2960 method_45138(String p0) { return null; }
    public class_2960 method_48331(String p0) { return null; }
    public static class_2960 method_60655(String p0, String p1) { return null; }
    public static class_2960 method_60656(String p0) { return null; }
}

// Stand-in for Minecraft 1.21 RenderLayer (class_1921): only what the desert mod calls.
package net.minecraft;

public abstract class class_1921 {
    public class_1921() {}
    public static class_1921 method_23579() { return null; }
    public static class_1921 method_23580(class_2960 p0) { return null; }
    public static class_1921 method_23583() { return null; }
}

// Stand-in for Minecraft 1.21 BlockStateModelGenerator (class_4910): only what the desert mod calls.
package net.minecraft;

public class class_4910 {
    public class_4910() {}
    public java.util.function.Consumer<class_4917> field_22830;
    public java.util.function.BiConsumer<class_2960, java.util.function.Supplier<?>> field_22831;
    public static class_4917 method_25636(class_2248 p0, class_2960 p1, class_2960 p2, class_2960 p3) { return null; }
    public void method_25641(class_2248 p0) {  }
    public static class_4917 method_25646(class_2248 p0, class_2960 p1, class_2960 p2, class_2960 p3) { return null; }
    public static class_4917 method_25661(class_2248 p0, class_2960 p1, class_2960 p2) { return null; }
    public static class_4917 method_25668(class_2248 p0, class_2960 p1, class_2960 p2, class_2960 p3) { return null; }
}

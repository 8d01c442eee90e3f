// Stand-in for Minecraft 1.21 TextureMap (class_4944): only what the desert mod calls.
package net.minecraft;

public class class_4944 {
    public class_4944() {}
    public class_4944 method_25868(class_4945 p0, class_2960 p1) { return null; }
    public static class_4944 method_25873(class_2248 p0, class_2248 p1) { return null; }
    public static class_4944 method_25875(class_2960 p0) { return null; }
    public static class_4944 method_25911(class_2248 p0) { return null; }
}

// Stand-in for Minecraft 1.21 Model (class_4942): only what the desert mod calls.
package net.minecraft;

public class class_4942 {
    protected class_4942() {}
    public class_4942(java.util.Optional<class_2960> parent, java.util.Optional<String> variant, class_4945... requiredTextureKeys) {}
    public class_4942(Object p0, Object p1) {}
    public class_4942(Object p0, Object p1, Object p2, Object p3, Object p4) {}
    public class_2960 method_25846(class_2248 block, class_4944 textures, java.util.function.BiConsumer<class_2960, java.util.function.Supplier<?>> modelCollector) { return null; }
    public class_2960 method_25852(class_2960 id, class_4944 textures, java.util.function.BiConsumer<class_2960, java.util.function.Supplier<?>> modelCollector) { return id; }
}

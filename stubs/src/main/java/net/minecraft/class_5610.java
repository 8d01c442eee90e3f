// Stand-in for Minecraft 1.21 ModelPartData (class_5610): only what the desert mod calls.
package net.minecraft;

public class class_5610 {
    /**
     * Replacing a child drops its children; vanilla keeps them.
     */
    public class_5610 method_32117(String name, class_5606 builder, class_5603 rotationData) { class_5610 child = new class_5610(builder, rotationData); children.put(name, child); return child; }
    private final class_5606 builder;
    private final class_5603 rotationData;
    private final java.util.Map<String, class_5610> children = new java.util.LinkedHashMap<>();
    class_5610(class_5606 builder, class_5603 rotationData) { this.builder = builder; this.rotationData = rotationData; }
}

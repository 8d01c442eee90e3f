// Stand-in for Minecraft 1.21 ToolItem (class_1831): only what the desert mod calls.
package net.minecraft;

public class class_1831 extends class_1792 {
    public class_1832 method_8022() { return material; }
    private final class_1832 material;
    public class_1831(class_1832 material, class_1792.class_1793 settings) { super(settings.durabilityIfAbsent(material.method_8025())); this.material = material; }
}

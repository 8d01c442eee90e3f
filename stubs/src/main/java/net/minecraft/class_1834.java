// Stand-in for Minecraft 1.21 ToolMaterials (class_1834): only what the desert mod calls.
package net.minecraft;

public enum class_1834 implements class_1832 {
    field_8930(1561, () -> class_1802.field_8477);
    private final int durability;
    private final java.util.function.Supplier<class_1935> repairItem;
    class_1834(int durability, java.util.function.Supplier<class_1935> repairItem) { this.durability = durability; this.repairItem = repairItem; }
    public int method_8025() { return durability; }
    public class_1856 method_8023() { return class_1856.method_8091(repairItem.get()); }
}

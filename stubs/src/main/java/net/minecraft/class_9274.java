// Stand-in for Minecraft 1.21 AttributeModifierSlot (class_9274): only what the desert mod calls.
package net.minecraft;

public enum class_9274 implements class_3542 {
    field_49216, field_49217, field_49218, field_49220, field_49221;
    /**
     * Unlisted slots give field_49216; Minecraft maps every slot.
     */
    public static class_9274 method_59524(class_1304 equipmentSlot) { return equipmentSlot == class_1304.field_6173 ? field_49217 : equipmentSlot == class_1304.field_6171 ? field_49218 : equipmentSlot == class_1304.field_6166 ? field_49220 : equipmentSlot == class_1304.field_6172 ? field_49221 : field_49216; }
}

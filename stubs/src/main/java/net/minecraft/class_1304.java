// Stand-in for Minecraft 1.21 EquipmentSlot (class_1304): only what the desert mod calls.
package net.minecraft;

public enum class_1304 implements class_3542 {
    field_6166, field_6171, field_6172, field_6173, field_6174, field_6169;
}

// Stand-in for Minecraft 1.21 SlabType (class_2771): only what the desert mod calls.
package net.minecraft;

public enum class_2771 implements class_3542 {
    field_12679, field_12681, field_12682;
}

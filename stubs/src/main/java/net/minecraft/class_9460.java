// Stand-in for Minecraft 1.21 EquipmentHolder (class_9460): only what the desert mod calls.
package net.minecraft;

public interface class_9460 {
    default void method_5673(class_1304 p0, class_1799 p1) {  }
    default void method_5946(class_1304 p0, float p1) {  }
    default class_1799 method_6118(class_1304 p0) { return null; }
}

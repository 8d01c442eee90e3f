// Stand-in for Minecraft 1.21 ChickenEntity (class_1428): only what the desert mod calls.
package net.minecraft;

public class class_1428 extends class_1429 {
    public int field_6739;
    public class_1428(class_1299<? extends class_1428> type, class_1937 world) { super(type, world); field_6739 = field_5974.method_43048(6000) + 6000; }
}

// Stand-in for Minecraft 1.21 ExperienceOrbEntity (class_1303): only what the desert mod calls.
package net.minecraft;

public class class_1303 extends class_1297 {
    private int amount;
    public class_1303(class_1299<? extends class_1303> type, class_1937 world) { super(type, world); }
    @Override public void method_5652(class_2487 nbt) { nbt.method_10575("Value", (short) amount); }
    @Override public void method_5749(class_2487 nbt) { amount = nbt.method_10550("Value"); }
}

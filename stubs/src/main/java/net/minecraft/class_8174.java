// Stand-in for Minecraft 1.21 BrushableBlockEntity (class_8174): only what the desert mod calls.
package net.minecraft;

public class class_8174 extends class_2586 {
    public class_8174() {}
    public void method_49216(class_5321<class_52> lootTable, long lootTableSeed) { }
}

// Stand-in for Minecraft 1.21 PassiveEntity (class_1296): only what the desert mod calls.
package net.minecraft;

public abstract class class_1296 extends class_1314 {
    /**
     * This gives null here, while Minecraft leaves it abstract; ages also never tick toward zero
     * here.
     */
    public class_1296 method_5613(class_3218 world, class_1296 entity) { return null; }
    private int breedingAge;
    protected class_1296() { }
    public class_1296(class_1299<? extends class_1296> type, class_1937 world) { super(type, world); }
    @Override public boolean method_6109() { return breedingAge < 0; }
    @Override public void method_5652(class_2487 nbt) { super.method_5652(nbt); nbt.method_10569("Age", breedingAge); }
    @Override public void method_5749(class_2487 nbt) { super.method_5749(nbt); breedingAge = nbt.method_10550("Age"); }
}

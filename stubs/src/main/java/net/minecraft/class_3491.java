// Stand-in for Minecraft 1.21 StructureProcessor (class_3491): only what the desert mod calls.
package net.minecraft;

public abstract class class_3491 {
    public class_3491() {}
    public class_3499.class_3501 method_15110(class_4538 world, class_2338 pos, class_2338 pivot, class_3499.class_3501 originalBlockInfo, class_3499.class_3501 currentBlockInfo, class_3492 data) { return currentBlockInfo; }
    public class_3828<?> method_16772() { return null; }
}

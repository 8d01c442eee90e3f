// Stand-in for Minecraft 1.21 StructureProcessor (class_3491): only what the desert mod calls.
package net.minecraft;

public abstract class class_3491 {
    public class_3491() {}
    public class_3499.class_3501 method_15110(class_4538 p0, class_2338 p1, class_2338 p2, class_3499.class_3501 p3, class_3499.class_3501 p4, class_3492 p5) { return null; }
    public class_3828<?> method_16772() { return null; }
}

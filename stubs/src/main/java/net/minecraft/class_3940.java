// Stand-in for Minecraft 1.21 BillboardParticle (class_3940): only what the desert mod calls.
package net.minecraft;

public abstract class class_3940 extends class_703 {
    protected class_3940() {}
    public class_3940(class_638 world, double x, double y, double z) { super(world, x, y, z); field_17867 = 0.1F * (field_3840.method_43057() * 0.5F + 0.5F) * 2.0F; }
    public float field_17867;
    public float method_18132(float p0) { return 0; }
}

// Stand-in for Minecraft 1.21 SpriteBillboardParticle (class_4003): only what the desert mod calls.
package net.minecraft;

public abstract class class_4003 extends class_3940 {
    public class_1058 field_17886;
    protected class_4003() {}
    public class_4003(class_638 world, double x, double y, double z) { super(world, x, y, z); }
    public class_4003(class_638 world, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {}
    public void method_18141(class_1058 p0) { field_17886 = p0; }
}

// Stand-in for Minecraft 1.21 ExplosiveProjectileEntity (class_1668): only what the desert mod calls.
package net.minecraft;

public abstract class class_1668 extends class_1676 {
    public class_1668() {}
}

// Stand-in for Minecraft 1.21 FallingBlock (class_2346): only what the desert mod calls.
package net.minecraft;

public abstract class class_2346 extends class_2248 implements class_5688 {
    public class_2346(class_4970.class_2251 settings) { super(settings); }
}

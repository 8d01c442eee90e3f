// Stand-in for Minecraft 1.21 class_742 (class_742): only what the desert mod calls.
package net.minecraft;

public abstract class class_742 extends class_1657 {
    public class_742() {}
}

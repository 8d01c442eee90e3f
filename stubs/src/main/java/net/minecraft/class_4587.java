// Stand-in for Minecraft 1.21 MatrixStack (class_4587): only what the desert mod calls.
package net.minecraft;

public class class_4587 {
    public class_4587() {}
}

// Stand-in for Minecraft 1.21 PlayerScreenHandler (class_1723): only what the desert mod calls.
package net.minecraft;

public class class_1723 extends class_1703 {
    public class_1723() {}
    public class_8566 method_29281() { return null; }
}

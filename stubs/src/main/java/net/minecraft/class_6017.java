// Stand-in for Minecraft 1.21 class_6017 (class_6017): only what the desert mod calls.
package net.minecraft;

public abstract class class_6017 {
    public class_6017() {}
    public abstract int method_35008(class_5819 random);
}

// Stand-in for Minecraft 1.21 Fluid (class_3611): only what the desert mod calls.
package net.minecraft;

public abstract class class_3611 {
    public class_3611() {}
    public class_3610 method_15785() { return null; }
}

// Stand-in for Minecraft 1.21 class_8779 (class_8779): only what the desert mod calls.
package net.minecraft;

public class class_8779 {
    public class_8779() {}
}

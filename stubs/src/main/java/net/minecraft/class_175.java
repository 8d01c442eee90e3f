// Stand-in for Minecraft 1.21 class_175 (class_175): only what the desert mod calls.
package net.minecraft;

public class class_175 {
    public class_175() {}
}

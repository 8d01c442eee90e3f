// Stand-in for Minecraft 1.21 class_4917 (class_4917): only what the desert mod calls.
package net.minecraft;

public class class_4917 {
    public class_4917() {}
}

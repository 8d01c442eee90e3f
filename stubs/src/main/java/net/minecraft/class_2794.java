// Stand-in for Minecraft 1.21 class_2794 (class_2794): only what the desert mod calls.
package net.minecraft;

public class class_2794 {
    public class_2794() {}
}

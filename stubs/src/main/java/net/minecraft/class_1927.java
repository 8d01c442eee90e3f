// Stand-in for Minecraft 1.21 class_1927 (class_1927): only what the desert mod calls.
package net.minecraft;

public class class_1927 {
    public class_1927() {}
}

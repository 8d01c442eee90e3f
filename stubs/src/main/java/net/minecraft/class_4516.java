// Stand-in for Minecraft 1.21 TestContext (class_4516): only what the desert mod calls.
package net.minecraft;

public class class_4516 {
    public class_4516() {}
}

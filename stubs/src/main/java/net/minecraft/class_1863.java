// Stand-in for Minecraft 1.21 RecipeManager (class_1863): only what the desert mod calls.
package net.minecraft;

public class class_1863 {
    public class_1863() {}
}

// Stand-in for Minecraft 1.21 class_4158 (class_4158): only what the desert mod calls.
package net.minecraft;

public final class class_4158 {
    public class_4158() {}
}

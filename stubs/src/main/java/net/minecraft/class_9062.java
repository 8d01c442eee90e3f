// Stand-in for Minecraft 1.21 ItemActionResult (class_9062): only what the desert mod calls.
package net.minecraft;

public enum class_9062 {
    VALUE;
    public static class_9062 method_55644(boolean p0) { return null; }
}

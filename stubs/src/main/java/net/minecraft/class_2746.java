// Stand-in for Minecraft 1.21 BooleanProperty (class_2746): only what the desert mod calls.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    public class_2746() {}
    public static class_2746 method_11825(String p0) { return null; }
}

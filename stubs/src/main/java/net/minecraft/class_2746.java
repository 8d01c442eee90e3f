// Stand-in for Minecraft 1.21 BooleanProperty (class_2746): only what the desert mod calls.
package net.minecraft;

public class class_2746 extends class_2769<Boolean> {
    public static class_2746 method_11825(String name) { return new class_2746(name); }
    protected class_2746(String name) { super(name, Boolean.class, java.util.List.of(true, false)); }
}

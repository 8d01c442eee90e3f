// Stand-in for Minecraft 1.21 IntProperty (class_2758): only what the desert mod calls.
package net.minecraft;

public class class_2758 extends class_2769<Integer> {
    public static class_2758 method_11867(String name, int min, int max) { return new class_2758(name, min, max); }
    protected class_2758(String name, int min, int max) { super(name, Integer.class, java.util.stream.IntStream.rangeClosed(min, max).boxed().toList()); }
}

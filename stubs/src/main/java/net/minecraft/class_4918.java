// Stand-in for Minecraft 1.21 When (class_4918): only what the desert mod calls.
package net.minecraft;

public interface class_4918 {
    static class_4918.class_4921 method_25744() { return null; }

    public static class class_4921 implements class_4918 {
        public class_4921() {}
        public <T extends Comparable<T>> class_4918.class_4921 method_25751(class_2769<T> property, T value) { return this; }
    }
}
